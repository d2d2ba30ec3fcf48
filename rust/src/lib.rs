//! The MLS core of the WhisperMls module: an MLS client (openmls) with its saved state, the
//! encrypted message transcript (SQLite), and the push-notification helpers.

mod client;
mod store;

use chacha20poly1305::aead::{Aead, AeadCore, KeyInit, OsRng, Payload};
use chacha20poly1305::{ChaCha20Poly1305, Key, Nonce};

pub use client::MlsClient;
pub use store::MessageStore;

uniffi::setup_scaffolding!();

const NONCE_LEN: usize = 12;

#[derive(Debug, thiserror::Error, uniffi::Error)]
pub enum MlsFfiError {
    #[error("bad seed: {detail}")]
    BadSeed { detail: String },
    #[error("unknown group: {detail}")]
    UnknownGroup { detail: String },
    #[error("protocol: {detail}")]
    Protocol { detail: String },
    #[error("decode: {detail}")]
    Decode { detail: String },
    #[error("impersonation: {detail}")]
    Impersonation { detail: String },
    #[error("unusable: {detail}")]
    Unusable { detail: String },
}

impl MlsFfiError {
    fn protocol(e: impl std::fmt::Debug) -> Self {
        Self::Protocol {
            detail: format!("{e:?}"),
        }
    }

    fn decode(e: impl std::fmt::Debug) -> Self {
        Self::Decode {
            detail: format!("{e:?}"),
        }
    }

    fn unusable(e: impl std::fmt::Debug) -> Self {
        Self::Unusable {
            detail: format!("{e:?}"),
        }
    }
}

#[derive(uniffi::Record)]
pub struct ExpectedMemberRecord {
    pub number: String,
    pub identity_key: Vec<u8>,
    pub key_package: Vec<u8>,
}

#[derive(uniffi::Record)]
pub struct AddMembersResult {
    pub commit: Vec<u8>,
    pub welcome: Vec<u8>,
}

#[derive(uniffi::Record)]
pub struct NotificationText {
    pub title: String,
    pub body: String,
}

/// Result from processing an inbound group message.
#[derive(uniffi::Enum)]
pub enum ProcessedMessage {
    Application { sender: String, plaintext: Vec<u8> },
    StateChanged { epoch: u64 },
    Proposal,
    Echo,
}

/// Checks that a seed or key is the 32 bytes that the identity and the AEAD take.
fn key32(bytes: &[u8], what: &str) -> Result<[u8; 32], MlsFfiError> {
    bytes.try_into().map_err(|_| MlsFfiError::BadSeed {
        detail: format!("{what} must be 32 bytes, not {}", bytes.len()),
    })
}

/// Encrypts and authenticates with ChaCha20-Poly1305: a random nonce, then the ciphertext.
fn seal(key: &[u8; 32], plaintext: &[u8], aad: &[u8]) -> Vec<u8> {
    let nonce = ChaCha20Poly1305::generate_nonce(&mut OsRng);
    let sealed = ChaCha20Poly1305::new(Key::from_slice(key))
        .encrypt(
            &nonce,
            Payload {
                msg: plaintext,
                aad,
            },
        )
        .expect("ChaCha20-Poly1305 encryption");
    [nonce.as_slice(), &sealed].concat()
}

/// Reverses [`seal`]; a wrong key or damaged bytes fail with Unusable.
fn unseal(key: &[u8; 32], sealed: &[u8], aad: &[u8]) -> Result<Vec<u8>, MlsFfiError> {
    if sealed.len() < NONCE_LEN {
        return Err(MlsFfiError::unusable("sealed data too short"));
    }
    let (nonce, ciphertext) = sealed.split_at(NONCE_LEN);
    ChaCha20Poly1305::new(Key::from_slice(key))
        .decrypt(
            Nonce::from_slice(nonce),
            Payload {
                msg: ciphertext,
                aad,
            },
        )
        .map_err(|_| MlsFfiError::unusable("wrong key or damaged data"))
}

/// The text shown when a message cannot be previewed.
#[uniffi::export]
pub fn generic_notification_body() -> String {
    "New message".to_string()
}

/// Reads the client state saved at `state_path` and processes `wire` in `group_id` without
/// writing anything back: another member's application message gives its sender and text,
/// anything else gives none.
#[uniffi::export]
pub fn peek_notification(
    number: String,
    identity_seed: Vec<u8>,
    state_path: String,
    state_key: Vec<u8>,
    group_id: Vec<u8>,
    wire: Vec<u8>,
) -> Result<Option<NotificationText>, MlsFfiError> {
    let client = MlsClient::open(number, identity_seed, state_path, state_key)?;
    Ok(match client.process(group_id, wire)? {
        ProcessedMessage::Application { sender, plaintext } => Some(NotificationText {
            title: sender,
            body: String::from_utf8(plaintext).unwrap_or_else(|_| generic_notification_body()),
        }),
        _ => None,
    })
}
