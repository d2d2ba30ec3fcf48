package uniffi.whisper_mls

// Placeholder object that carries no handle.
object NoHandle
