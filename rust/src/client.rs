use std::collections::{HashMap, HashSet};
use std::sync::{Arc, Mutex};

use openmls::prelude::{tls_codec::*, *};
use openmls_basic_credential::SignatureKeyPair;
use openmls_rust_crypto::OpenMlsRustCrypto;

use crate::{
    key32, seal, unseal, AddMembersResult, ExpectedMemberRecord, MlsFfiError, ProcessedMessage,
};

const CIPHERSUITE: Ciphersuite = Ciphersuite::MLS_128_DHKEMX25519_AES128GCM_SHA256_Ed25519;
/// Marks the bytes of an exported state.
const STATE_MAGIC: &[u8] = b"WMLS1";

struct ClientState {
    provider: OpenMlsRustCrypto,
    signer: SignatureKeyPair,
    credential: CredentialWithKey,
    groups: HashMap<Vec<u8>, MlsGroup>,
    /// SHA-256 of every message this client sent, to know them when they come back.
    sent: HashSet<Vec<u8>>,
}

/// One MLS client: its identity, key packages and groups.
#[derive(uniffi::Object)]
pub struct MlsClient {
    state: Mutex<ClientState>,
}

fn unknown_group(group_id: &[u8]) -> MlsFfiError {
    MlsFfiError::UnknownGroup {
        detail: format!("no group {group_id:02x?}"),
    }
}

fn identity(credential: &Credential) -> String {
    String::from_utf8_lossy(credential.serialized_content()).into_owned()
}

fn serialize(message: &MlsMessageOut) -> Result<Vec<u8>, MlsFfiError> {
    message
        .tls_serialize_detached()
        .map_err(MlsFfiError::protocol)
}

impl ClientState {
    /// A client with no groups whose Ed25519 identity is derived from the 32-byte seed.
    fn new(number: String, identity_seed: &[u8]) -> Result<Self, MlsFfiError> {
        let seed = key32(identity_seed, "identity seed")?;
        let public = ed25519_dalek::SigningKey::from_bytes(&seed)
            .verifying_key()
            .to_bytes();
        Ok(Self {
            provider: OpenMlsRustCrypto::default(),
            signer: SignatureKeyPair::from_raw(
                SignatureScheme::ED25519,
                seed.to_vec(),
                public.to_vec(),
            ),
            credential: CredentialWithKey {
                credential: BasicCredential::new(number.into_bytes()).into(),
                signature_key: public.to_vec().into(),
            },
            groups: HashMap::new(),
            sent: HashSet::new(),
        })
    }

    fn digest(&self, wire: &[u8]) -> Result<Vec<u8>, MlsFfiError> {
        self.provider
            .crypto()
            .hash(HashType::Sha2_256, wire)
            .map_err(MlsFfiError::protocol)
    }

    /// The group with its provider and signer, borrowed together.
    fn group(
        &mut self,
        group_id: &[u8],
    ) -> Result<(&OpenMlsRustCrypto, &SignatureKeyPair, &mut MlsGroup), MlsFfiError> {
        let group = self
            .groups
            .get_mut(group_id)
            .ok_or_else(|| unknown_group(group_id))?;
        Ok((&self.provider, &self.signer, group))
    }

    /// Keeps the digest of a message this client sent.
    fn remember(&mut self, wire: &[u8]) -> Result<(), MlsFfiError> {
        let digest = self.digest(wire)?;
        self.sent.insert(digest);
        Ok(())
    }

    /// The key package, once it parses, is valid and belongs to the expected member.
    fn verified(&self, member: &ExpectedMemberRecord) -> Result<KeyPackage, MlsFfiError> {
        let key_package = KeyPackageIn::tls_deserialize_exact(&member.key_package)
            .map_err(MlsFfiError::decode)?
            .validate(self.provider.crypto(), ProtocolVersion::Mls10)
            .map_err(MlsFfiError::protocol)?;
        let leaf = key_package.leaf_node();
        if identity(leaf.credential()) != member.number
            || leaf.signature_key().as_slice() != member.identity_key.as_slice()
        {
            return Err(MlsFfiError::Impersonation {
                detail: format!("key package is not {}'s", member.number),
            });
        }
        Ok(key_package)
    }

    /// Group ids, sent digests and every storage entry, each list TLS-encoded.
    fn export(&self) -> Result<Vec<u8>, MlsFfiError> {
        let bytes = |items: Vec<&Vec<u8>>| -> Vec<VLBytes> {
            items.into_iter().map(|b| VLBytes::new(b.clone())).collect()
        };
        let values = self.provider.storage().values.read().unwrap();
        let entries = values.iter().flat_map(|(k, v)| [k, v]).collect();
        let lists = [
            bytes(self.groups.keys().collect()),
            bytes(self.sent.iter().collect()),
            bytes(entries),
        ];
        let mut out = STATE_MAGIC.to_vec();
        for list in lists {
            list.tls_serialize(&mut out)
                .map_err(MlsFfiError::unusable)?;
        }
        Ok(out)
    }

    /// Reverses [`ClientState::export`] into this fresh state.
    fn import(mut self, state: &[u8]) -> Result<Self, MlsFfiError> {
        let mut reader = state
            .strip_prefix(STATE_MAGIC)
            .ok_or_else(|| MlsFfiError::unusable("not a client state"))?;
        let mut lists = Vec::new();
        for _ in 0..3 {
            lists
                .push(Vec::<VLBytes>::tls_deserialize(&mut reader).map_err(MlsFfiError::unusable)?);
        }
        let [groups, sent, entries] = <[_; 3]>::try_from(lists).unwrap();
        if !reader.is_empty() || entries.len() % 2 != 0 {
            return Err(MlsFfiError::unusable("malformed client state"));
        }
        self.provider.storage().values.write().unwrap().extend(
            entries
                .chunks(2)
                .map(|pair| (pair[0].as_slice().to_vec(), pair[1].as_slice().to_vec())),
        );
        self.sent = sent.iter().map(|d| d.as_slice().to_vec()).collect();
        for id in groups {
            let group =
                MlsGroup::load(self.provider.storage(), &GroupId::from_slice(id.as_slice()))
                    .map_err(MlsFfiError::unusable)?
                    .ok_or_else(|| MlsFfiError::unusable("group missing from state"))?;
            self.groups.insert(id.as_slice().to_vec(), group);
        }
        Ok(self)
    }
}

impl MlsClient {
    fn lock(&self) -> std::sync::MutexGuard<'_, ClientState> {
        self.state.lock().unwrap()
    }
}

#[uniffi::export]
impl MlsClient {
    #[uniffi::constructor]
    pub fn new(number: String, identity_seed: Vec<u8>) -> Result<Arc<Self>, MlsFfiError> {
        let state = ClientState::new(number, &identity_seed)?;
        Ok(Arc::new(Self {
            state: Mutex::new(state),
        }))
    }

    /// Builds a client from the state saved at `path` with `state_key`.
    #[uniffi::constructor]
    pub fn open(
        number: String,
        identity_seed: Vec<u8>,
        path: String,
        state_key: Vec<u8>,
    ) -> Result<Arc<Self>, MlsFfiError> {
        let key = key32(&state_key, "state key")?;
        let state = ClientState::new(number, &identity_seed)?;
        let sealed = std::fs::read(&path).map_err(MlsFfiError::unusable)?;
        let state = state.import(&unseal(&key, &sealed, &[])?)?;
        Ok(Arc::new(Self {
            state: Mutex::new(state),
        }))
    }

    /// Builds a client from the bytes of [`MlsClient::export_state`].
    #[uniffi::constructor]
    pub fn restore(
        number: String,
        identity_seed: Vec<u8>,
        state: Vec<u8>,
    ) -> Result<Arc<Self>, MlsFfiError> {
        let restored = ClientState::new(number, &identity_seed)?.import(&state)?;
        Ok(Arc::new(Self {
            state: Mutex::new(restored),
        }))
    }

    pub fn public_key(&self) -> Vec<u8> {
        self.lock().signer.to_public_vec()
    }

    pub fn export_state(&self) -> Result<Vec<u8>, MlsFfiError> {
        self.lock().export()
    }

    /// Writes the state to `path`, encrypted and authenticated with `state_key`.
    pub fn save(&self, path: String, state_key: Vec<u8>) -> Result<(), MlsFfiError> {
        let key = key32(&state_key, "state key")?;
        let sealed = seal(&key, &self.lock().export()?, &[]);
        std::fs::write(&path, sealed).map_err(MlsFfiError::unusable)
    }

    pub fn create_key_package(&self) -> Result<Vec<u8>, MlsFfiError> {
        let state = self.lock();
        let bundle = KeyPackage::builder()
            .build(
                CIPHERSUITE,
                &state.provider,
                &state.signer,
                state.credential.clone(),
            )
            .map_err(MlsFfiError::protocol)?;
        bundle
            .key_package()
            .tls_serialize_detached()
            .map_err(MlsFfiError::protocol)
    }

    pub fn verify_key_package(&self, member: ExpectedMemberRecord) -> Result<(), MlsFfiError> {
        self.lock().verified(&member).map(|_| ())
    }

    pub fn create_group(&self, group_id: Vec<u8>) -> Result<(), MlsFfiError> {
        let mut state = self.lock();
        if state.groups.contains_key(&group_id) {
            return Err(MlsFfiError::protocol(format!(
                "group {group_id:02x?} exists"
            )));
        }
        let group = MlsGroup::builder()
            .with_group_id(GroupId::from_slice(&group_id))
            .ciphersuite(CIPHERSUITE)
            .use_ratchet_tree_extension(true)
            .build(&state.provider, &state.signer, state.credential.clone())
            .map_err(MlsFfiError::protocol)?;
        state.groups.insert(group_id, group);
        Ok(())
    }

    /// Commits the members' addition; the commit stays pending until merge_pending.
    pub fn add_members(
        &self,
        group_id: Vec<u8>,
        members: Vec<ExpectedMemberRecord>,
    ) -> Result<AddMembersResult, MlsFfiError> {
        let mut state = self.lock();
        state.group(&group_id)?;
        let key_packages = members
            .iter()
            .map(|m| state.verified(m))
            .collect::<Result<Vec<_>, _>>()?;
        let (provider, signer, group) = state.group(&group_id)?;
        let (commit, welcome, _) = group
            .add_members(provider, signer, &key_packages)
            .map_err(MlsFfiError::protocol)?;
        let commit = serialize(&commit)?;
        state.remember(&commit)?;
        Ok(AddMembersResult {
            commit,
            welcome: serialize(&welcome)?,
        })
    }

    pub fn merge_pending(&self, group_id: Vec<u8>) -> Result<u64, MlsFfiError> {
        let mut state = self.lock();
        let (provider, _, group) = state.group(&group_id)?;
        group
            .merge_pending_commit(provider)
            .map_err(MlsFfiError::protocol)?;
        Ok(group.epoch().as_u64())
    }

    pub fn clear_pending(&self, group_id: Vec<u8>) -> Result<(), MlsFfiError> {
        let mut state = self.lock();
        let (provider, _, group) = state.group(&group_id)?;
        group
            .clear_pending_commit(provider.storage())
            .map_err(MlsFfiError::protocol)
    }

    /// Joins the group that the welcome adds this client to, and returns its id.
    pub fn join_from_welcome(&self, welcome: Vec<u8>) -> Result<Vec<u8>, MlsFfiError> {
        let MlsMessageBodyIn::Welcome(welcome) = MlsMessageIn::tls_deserialize_exact(&welcome)
            .map_err(MlsFfiError::decode)?
            .extract()
        else {
            return Err(MlsFfiError::decode("not a welcome"));
        };
        let mut state = self.lock();
        let config = MlsGroupJoinConfig::builder()
            .use_ratchet_tree_extension(true)
            .build();
        let group = StagedWelcome::new_from_welcome(&state.provider, &config, welcome, None)
            .and_then(|staged| staged.into_group(&state.provider))
            .map_err(MlsFfiError::protocol)?;
        let group_id = group.group_id().as_slice().to_vec();
        state.groups.insert(group_id.clone(), group);
        Ok(group_id)
    }

    pub fn encrypt(&self, group_id: Vec<u8>, plaintext: Vec<u8>) -> Result<Vec<u8>, MlsFfiError> {
        let mut state = self.lock();
        let (provider, signer, group) = state.group(&group_id)?;
        let message = group
            .create_message(provider, signer, &plaintext)
            .map_err(MlsFfiError::protocol)?;
        let wire = serialize(&message)?;
        state.remember(&wire)?;
        Ok(wire)
    }

    /// Handles one message from the delivery service: another member's application message,
    /// commit (merged) or proposal (kept), or this client's own message (nothing changes).
    pub fn process(
        &self,
        group_id: Vec<u8>,
        wire: Vec<u8>,
    ) -> Result<ProcessedMessage, MlsFfiError> {
        let mut state = self.lock();
        state.group(&group_id)?;
        let message = MlsMessageIn::tls_deserialize_exact(&wire)
            .map_err(MlsFfiError::decode)?
            .try_into_protocol_message()
            .map_err(MlsFfiError::decode)?;
        if state.sent.contains(&state.digest(&wire)?) {
            return Ok(ProcessedMessage::Echo);
        }
        let (provider, _, group) = state.group(&group_id)?;
        let processed = group
            .process_message(provider, message)
            .map_err(MlsFfiError::protocol)?;
        let sender = identity(processed.credential());
        Ok(match processed.into_content() {
            ProcessedMessageContent::ApplicationMessage(message) => ProcessedMessage::Application {
                sender,
                plaintext: message.into_bytes(),
            },
            ProcessedMessageContent::ProposalMessage(proposal)
            | ProcessedMessageContent::ExternalJoinProposalMessage(proposal) => {
                group
                    .store_pending_proposal(provider.storage(), *proposal)
                    .map_err(MlsFfiError::protocol)?;
                ProcessedMessage::Proposal
            }
            ProcessedMessageContent::StagedCommitMessage(commit) => {
                group
                    .merge_staged_commit(provider, *commit)
                    .map_err(MlsFfiError::protocol)?;
                ProcessedMessage::StateChanged {
                    epoch: group.epoch().as_u64(),
                }
            }
            ProcessedMessageContent::OwnPrivateMessage
            | ProcessedMessageContent::OwnPendingCommit => ProcessedMessage::Echo,
        })
    }

    pub fn epoch(&self, group_id: Vec<u8>) -> Result<u64, MlsFfiError> {
        Ok(self.lock().group(&group_id)?.2.epoch().as_u64())
    }

    pub fn members(&self, group_id: Vec<u8>) -> Result<Vec<String>, MlsFfiError> {
        Ok(self
            .lock()
            .group(&group_id)?
            .2
            .members()
            .map(|m| identity(&m.credential))
            .collect())
    }
}
