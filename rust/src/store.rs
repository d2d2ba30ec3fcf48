use std::sync::{Arc, Mutex};
use std::time::{SystemTime, UNIX_EPOCH};

use rusqlite::{params, Connection, Row};

use crate::{key32, seal, unseal, MlsFfiError};

#[derive(uniffi::Enum, Clone, Copy)]
pub enum MessageDirection {
    Incoming,
    Outgoing,
}

#[derive(uniffi::Enum, Clone, Copy)]
pub enum MessageState {
    Sending,
    Sent,
    Failed,
}

/// A stored message record.
#[derive(uniffi::Record)]
pub struct StoredMessageRecord {
    pub message_id: String,
    pub group_id: String,
    pub sent_at: String,
    pub direction: MessageDirection,
    pub state: MessageState,
    pub payload: Vec<u8>,
    pub expires_at: Option<i64>,
}

/// A group's messages newest first, and the cursor to pass for the older ones.
#[derive(uniffi::Record)]
pub struct MessagePage {
    pub messages: Vec<StoredMessageRecord>,
    pub older_cursor: Option<i64>,
}

/// The message transcript: an SQLite database whose payloads are sealed with the state key.
#[derive(uniffi::Object)]
pub struct MessageStore {
    connection: Mutex<Connection>,
    key: [u8; 32],
}

const COLUMNS: &str =
    "cursor, message_id, group_id, sent_at, direction, state, payload, expires_at";

fn direction_code(direction: MessageDirection) -> i64 {
    match direction {
        MessageDirection::Incoming => 0,
        MessageDirection::Outgoing => 1,
    }
}

fn state_code(state: MessageState) -> i64 {
    match state {
        MessageState::Sending => 0,
        MessageState::Sent => 1,
        MessageState::Failed => 2,
    }
}

impl MessageStore {
    fn lock(&self) -> std::sync::MutexGuard<'_, Connection> {
        self.connection.lock().unwrap()
    }
}

/// One row as its cursor and record, the payload still sealed.
fn row_record(row: &Row) -> rusqlite::Result<(i64, StoredMessageRecord)> {
    let direction = if row.get::<_, i64>(4)? == 1 {
        MessageDirection::Outgoing
    } else {
        MessageDirection::Incoming
    };
    let state = match row.get::<_, i64>(5)? {
        1 => MessageState::Sent,
        2 => MessageState::Failed,
        _ => MessageState::Sending,
    };
    let record = StoredMessageRecord {
        message_id: row.get(1)?,
        group_id: row.get(2)?,
        sent_at: row.get(3)?,
        direction,
        state,
        payload: row.get(6)?,
        expires_at: row.get(7)?,
    };
    Ok((row.get(0)?, record))
}

#[uniffi::export]
impl MessageStore {
    /// Opens or creates the database at `path`.
    #[uniffi::constructor]
    pub fn open(path: String, state_key: Vec<u8>) -> Result<Arc<Self>, MlsFfiError> {
        let key = key32(&state_key, "state key")?;
        let connection = Connection::open(path).map_err(MlsFfiError::unusable)?;
        connection
            .query_row("PRAGMA journal_mode=WAL", [], |_| Ok(()))
            .map_err(MlsFfiError::unusable)?;
        connection
            .execute_batch(
                "CREATE TABLE IF NOT EXISTS messages (
                    cursor INTEGER PRIMARY KEY AUTOINCREMENT,
                    message_id TEXT NOT NULL UNIQUE,
                    group_id TEXT NOT NULL,
                    sent_at TEXT NOT NULL,
                    direction INTEGER NOT NULL,
                    state INTEGER NOT NULL,
                    payload BLOB NOT NULL,
                    expires_at INTEGER
                )",
            )
            .map_err(MlsFfiError::unusable)?;
        Ok(Arc::new(Self {
            connection: Mutex::new(connection),
            key,
        }))
    }

    /// Stores one message; a message id already stored is kept as it was.
    pub fn append(&self, message: StoredMessageRecord) -> Result<(), MlsFfiError> {
        let sealed = seal(&self.key, &message.payload, message.message_id.as_bytes());
        self.lock()
            .execute(
                "INSERT OR IGNORE INTO messages
                 (message_id, group_id, sent_at, direction, state, payload, expires_at)
                 VALUES (?1, ?2, ?3, ?4, ?5, ?6, ?7)",
                params![
                    message.message_id,
                    message.group_id,
                    message.sent_at,
                    direction_code(message.direction),
                    state_code(message.state),
                    sealed,
                    message.expires_at,
                ],
            )
            .map(|_| ())
            .map_err(MlsFfiError::unusable)
    }

    /// The group's `limit` newest messages below `before`, newest first.
    pub fn page(
        &self,
        group_id: String,
        before: Option<i64>,
        limit: u32,
    ) -> Result<MessagePage, MlsFfiError> {
        let connection = self.lock();
        let mut statement = connection
            .prepare(&format!(
                "SELECT {COLUMNS} FROM messages WHERE group_id = ?1 AND (?2 IS NULL OR cursor < ?2)
                 ORDER BY cursor DESC LIMIT ?3"
            ))
            .map_err(MlsFfiError::unusable)?;
        let rows = statement
            .query_map(params![group_id, before, i64::from(limit) + 1], row_record)
            .map_err(MlsFfiError::unusable)?
            .collect::<rusqlite::Result<Vec<_>>>()
            .map_err(MlsFfiError::unusable)?;
        let has_older = rows.len() > limit as usize;
        let mut messages = Vec::new();
        let mut older_cursor = None;
        for (cursor, mut record) in rows.into_iter().take(limit as usize) {
            record.payload = unseal(&self.key, &record.payload, record.message_id.as_bytes())?;
            messages.push(record);
            older_cursor = Some(cursor);
        }
        Ok(MessagePage {
            messages,
            older_cursor: older_cursor.filter(|_| has_older),
        })
    }

    pub fn latest(&self, group_id: String) -> Result<Option<StoredMessageRecord>, MlsFfiError> {
        self.page(group_id, None, 1)
            .map(|page| page.messages.into_iter().next())
    }

    pub fn set_state(&self, message_id: String, state: MessageState) -> Result<bool, MlsFfiError> {
        self.lock()
            .execute(
                "UPDATE messages SET state = ?1 WHERE message_id = ?2",
                params![state_code(state), message_id],
            )
            .map(|changed| changed > 0)
            .map_err(MlsFfiError::unusable)
    }

    pub fn count(&self, group_id: String) -> Result<u64, MlsFfiError> {
        self.lock()
            .query_row(
                "SELECT COUNT(*) FROM messages WHERE group_id = ?1",
                params![group_id],
                |row| row.get::<_, i64>(0),
            )
            .map(|count| count as u64)
            .map_err(MlsFfiError::unusable)
    }

    pub fn forget_group(&self, group_id: String) -> Result<u64, MlsFfiError> {
        self.lock()
            .execute(
                "DELETE FROM messages WHERE group_id = ?1",
                params![group_id],
            )
            .map(|deleted| deleted as u64)
            .map_err(MlsFfiError::unusable)
    }

    pub fn forget_everything(&self) -> Result<(), MlsFfiError> {
        self.lock()
            .execute("DELETE FROM messages", [])
            .map(|_| ())
            .map_err(MlsFfiError::unusable)
    }

    /// Deletes the messages whose expiry time has passed.
    pub fn purge_expired(&self) -> Result<u64, MlsFfiError> {
        let now = SystemTime::now()
            .duration_since(UNIX_EPOCH)
            .unwrap()
            .as_millis() as i64;
        self.lock()
            .execute(
                "DELETE FROM messages WHERE expires_at IS NOT NULL AND expires_at <= ?1",
                params![now],
            )
            .map(|deleted| deleted as u64)
            .map_err(MlsFfiError::unusable)
    }

    /// Moves the write-ahead log into the database file.
    pub fn checkpoint(&self) -> Result<(), MlsFfiError> {
        self.lock()
            .query_row("PRAGMA wal_checkpoint(TRUNCATE)", [], |_| Ok(()))
            .map_err(MlsFfiError::unusable)
    }
}
