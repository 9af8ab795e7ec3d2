/*
 * Persists settings and game progress in a record store named Veer as three records: a sound byte,
 * a music byte and a packed game state. load reads them back, or, when fewer than three records
 * exist, sets defaults and calls save to create them. save writes all three and, through the
 * shared newStore flag, tells writeRecord whether to append or overwrite. serialize and
 * deserialize must walk the warrior.game fields in the same order and with the same widths,
 * because the packed record carries no field tags or lengths.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class SaveManager {
	private TheWarrior warrior;
	public boolean hasSavedGame;
	public boolean isNewGame;
	public boolean soundOff;
	private boolean musicOn;
	public int highScore;
	/**
	 * Set by save before any writeRecord call. True means the store held fewer than three records,
	 * so records are appended instead of replaced.
	 */
	private boolean newStore;

	public SaveManager(TheWarrior warrior) {
		this.warrior = warrior;
	}

	/**
	 * Packs highScore, the two flags and the warrior.game fields into a byte array, or prints the
	 * error and returns null. writeByte keeps only the low 8 bits and writeShort the low 16, so
	 * each value must fit its width to survive a round trip.
	 */
	private byte[] serialize() {
		DataOutputStream dos = null;
		ByteArrayOutputStream baos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeInt(highScore);
			dos.writeBoolean(hasSavedGame);
			dos.writeBoolean(isNewGame);
			dos.writeByte(warrior.game.level);
			dos.writeInt(warrior.game.score);
			dos.writeShort(warrior.game.health);
			dos.writeShort(warrior.game.maxHealth);
			dos.writeShort(warrior.game.magic);
			dos.writeShort(warrior.game.maxMagic);
			dos.writeShort(warrior.game.attack);
			dos.writeShort(warrior.game.defense);
			dos.writeShort(warrior.game.experience);
			dos.writeShort(warrior.game.nextLevelExperience);
			dos.writeShort(warrior.game.gold);
			dos.writeByte(warrior.game.weaponLevel);
			dos.writeByte(warrior.game.armorLevel);
			dos.writeByte(warrior.game.shieldLevel);
			dos.writeByte(warrior.game.potions);
			dos.writeByte(warrior.game.elixirs);
			dos.writeByte(warrior.game.keys);
			dos.writeByte(warrior.game.bombs);
			dos.writeByte(warrior.game.arrows);
			dos.writeByte(warrior.game.scrolls);
			dos.writeByte(warrior.game.gems);
			dos.writeByte(warrior.game.lives);
			dos.writeByte(warrior.game.strengthBonus);
			dos.writeByte(warrior.game.defenseBonus);
			dos.writeByte(warrior.game.speedBonus);
			// One byte per inventory slot with no length prefix, so reading back depends on
			// inventory having the same length.
			for (byte i = 0; i < warrior.game.inventory.length; i++) {
				dos.writeByte(warrior.game.inventory[i]);
			}
			dos.writeBoolean(warrior.game.hasSword);
			dos.writeBoolean(warrior.game.hasBow);
			dos.writeBoolean(warrior.game.hasAxe);
			dos.writeBoolean(warrior.game.hasSpear);
			dos.writeBoolean(warrior.game.hasShield);
			dos.writeBoolean(warrior.game.hasArmor);
			dos.writeBoolean(warrior.game.hasHelmet);
			dos.writeBoolean(warrior.game.hasBoots);
			dos.writeBoolean(warrior.game.hasRing);
			dos.writeBoolean(warrior.game.hasAmulet);
			for (byte j = 0; j < warrior.game.stageCleared.length; j++) {
				dos.writeBoolean(warrior.game.stageCleared[j]);
			}
			return baos.toByteArray();
		} catch (Exception e1) {
			System.out.println("compdb  " + e1);
		} finally {
			if (dos != null) {
				try {
					dos.close();
				} catch (Exception ep) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception err) {
					System.out.println("compdb  " + err);
				}
			}
		}
		return null;
	}

	/**
	 * With newStore set, index is ignored and the store assigns the next record ID, so save must
	 * call this in the order 1, 2, 3. Otherwise setRecord replaces the record at index. Failures
	 * are printed, not thrown.
	 */
	private void writeRecord(RecordStore s, byte[] b, int index) {
		try {
			if (newStore) {
				s.addRecord(b, 0, b.length);
			} else {
				s.setRecord(index, b, 0, b.length);
			}
		} catch (RecordStoreNotFoundException e) {
			System.out.println("Ex1 in insertData for id=" + index);
		} catch (Exception e) {
			System.out.println("Ex2 in insertData for id=" + index);
		}
	}

	// Record 1 holds 1 while sound plays, record 2 the music flag stored inverted, record 3 the game state
	public final void save() {
		// Any exception, including one from opening the store, is swallowed, so callers get no
		// sign that saving failed.
		try {
			RecordStore rs = RecordStore.openRecordStore("Veer", true);
			int nRecords = rs.getNumRecords();
			// A store with fewer than three records first gets a freshly initialized level, so a
			// new store saves that initial state.
			if (nRecords < 3) {
				warrior.game.initLevel();
				newStore = true;
			} else {
				newStore = false;
			}

			// Byte 1 means sound on, the inverse of soundOff.
			byte[] sform = new byte[1];
			if (soundOff == false) {
				sform[0] = 1;
			} else {
				sform[0] = 0;
			}
			writeRecord(rs, sform, 1);

			byte[] mform = new byte[1];
			if (musicOn == false) {
				mform[0] = 1;
			} else {
				mform[0] = 0;
			}
			writeRecord(rs, mform, 2);

			byte[] dform = serialize();
			writeRecord(rs, dform, 3);

			rs.closeRecordStore();
		} catch (Exception re) {
		}
	}

	public final void load() {
		try {
			int nRecords = 0;
			// Open the recordStore
			RecordStore rs = RecordStore.openRecordStore("Veer", true);
			nRecords = rs.getNumRecords();
			// A missing or partial store falls back to defaults, sound on and music off, and save
			// then writes them out. The store is closed first because save opens it again.
			if (nRecords < 3) {
				rs.closeRecordStore();
				isNewGame = true;
				hasSavedGame = false;
				soundOff = false;
				musicOn = false;
				save();
			} else {
				// Any byte other than 1, not only 0, turns sound off. The music byte is read the
				// same way with its meaning inverted.
				byte[] sform = rs.getRecord(1);
				if (sform[0] == 1) {
					soundOff = false;
				} else {
					soundOff = true;
				}

				byte[] mform = rs.getRecord(2);
				if (mform[0] == 1) {
					musicOn = false;
				} else {
					musicOn = true;
				}

				// The game state is restored before the store is closed.
				byte[] dform = rs.getRecord(3);
				deserialize(dform);
				rs.closeRecordStore();
			}
		} catch (Exception re1) {
		}
	}

	/**
	 * Reads the fields in exactly the order and widths serialize wrote them. Any exception, such
	 * as a short record running out of bytes, stops reading silently and keeps the fields set so
	 * far.
	 */
	private void deserialize(byte[] bytes) {
		DataInputStream dataIS = null;
		try {
			// Create the data input stream
			dataIS = new DataInputStream(new ByteArrayInputStream(bytes));
			// Now read from the data input stream
			highScore = dataIS.readInt();
			hasSavedGame = dataIS.readBoolean();
			isNewGame = dataIS.readBoolean();
			warrior.game.level = dataIS.readByte();
			warrior.game.score = dataIS.readInt();
			// initLevel runs once level and score are known but before the stats are read, so the
			// saved values below override whatever it sets.
			warrior.game.initLevel();
			warrior.game.health = dataIS.readShort();
			warrior.game.maxHealth = dataIS.readShort();
			warrior.game.magic = dataIS.readShort();
			warrior.game.maxMagic = dataIS.readShort();
			warrior.game.attack = dataIS.readShort();
			warrior.game.defense = dataIS.readShort();
			warrior.game.experience = dataIS.readShort();
			warrior.game.nextLevelExperience = dataIS.readShort();
			warrior.game.gold = dataIS.readShort();
			warrior.game.weaponLevel = dataIS.readByte();
			warrior.game.armorLevel = dataIS.readByte();
			warrior.game.shieldLevel = dataIS.readByte();
			warrior.game.potions = dataIS.readByte();
			warrior.game.elixirs = dataIS.readByte();
			warrior.game.keys = dataIS.readByte();
			warrior.game.bombs = dataIS.readByte();
			warrior.game.arrows = dataIS.readByte();
			warrior.game.scrolls = dataIS.readByte();
			warrior.game.gems = dataIS.readByte();
			warrior.game.lives = dataIS.readByte();
			warrior.game.strengthBonus = dataIS.readByte();
			warrior.game.defenseBonus = dataIS.readByte();
			warrior.game.speedBonus = dataIS.readByte();
			for (byte i = 0; i < warrior.game.inventory.length; i++) {
				warrior.game.inventory[i] = dataIS.readByte();
			}
			warrior.game.hasSword = dataIS.readBoolean();
			warrior.game.hasBow = dataIS.readBoolean();
			warrior.game.hasAxe = dataIS.readBoolean();
			warrior.game.hasSpear = dataIS.readBoolean();
			warrior.game.hasShield = dataIS.readBoolean();
			warrior.game.hasArmor = dataIS.readBoolean();
			warrior.game.hasHelmet = dataIS.readBoolean();
			warrior.game.hasBoots = dataIS.readBoolean();
			warrior.game.hasRing = dataIS.readBoolean();
			warrior.game.hasAmulet = dataIS.readBoolean();
			for (byte j = 0; j < warrior.game.stageCleared.length; j++) {
				warrior.game.stageCleared[j] = dataIS.readBoolean();
			}
		} catch (Exception re1) {
		} finally {
			if (dataIS != null) {
				try {
					dataIS.close();
				} catch (Exception err1) {
				}
			}
		}
	}
}
