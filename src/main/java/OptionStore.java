/*
 * Keeps three int options in a static array. The constructor loads them from record 1 of the
 * record store named by SudokuCanvas.gameId. save writes them back as three big-endian ints: it
 * adds the record when the store is empty and otherwise overwrites record 1. options[2] controls
 * music: only the value 0 lets playMusic and playMusicIfIdle pass a track to MusicPlayer.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public final class OptionStore {
	private int toggleIndex;
	public static int[] options = new int[3];
	private static final String[][] optionNameArrays;

	public OptionStore() {
		// decrementOption acts on options[2], the music setting.
		this.toggleIndex = 2;// 0,1,2

		byte[] bs = null;
		int recordSize = -1;

		try {
			RecordStore rs = RecordStore.openRecordStore(SudokuCanvas.gameId, true);
			// Only record 1 is read; with no records recordSize stays -1 and the options keep their
			// values.
			if (rs.getNumRecords() > 0) {
				recordSize = rs.getRecordSize(1);
				bs = new byte[recordSize];
				rs.getRecord(1, bs, 0);
			}

			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(new StringBuffer("read option file error:  ")
					.append(e.getMessage()).toString());
		}

		// A record shorter than 12 bytes makes readInt throw; the exception is caught, so the ints
		// already read are kept and the rest stay as they were.
		if (recordSize > 0) {
			ByteArrayInputStream bais = new ByteArrayInputStream(bs);
			DataInputStream input = new DataInputStream(bais);

			try {
				options[0] = input.readInt();
				options[1] = input.readInt();
				options[2] = input.readInt();
			} catch (Exception e) {
				System.out.println(new StringBuffer("load option error:   ")
						.append(e.getMessage()).toString());
			}

		}
	}

	public static void playMusic(String track) {
		if (options[2] == 0 && track != "") {
			MusicPlayer.play(track);
		}

	}

	public static void playMusicIfIdle(String track) {
		if (options[2] == 0 && track != "") {
			MusicPlayer.playIfIdle(track);
		}

	}

	/**
	 * Lowers the music option by one and never below 0: 1 becomes 0 and 0 stays 0.
	 */
	public final void decrementOption(int value) {
		--options[this.toggleIndex];
		if (options[this.toggleIndex] < 0) {
			options[this.toggleIndex] = 0;
		}

	}

	public static void save() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream output = new DataOutputStream(baos);

		try {
			output.writeInt(options[0]);
			output.writeInt(options[1]);
			output.writeInt(options[2]);
		} catch (Exception ex) {
			System.out.println(new StringBuffer("save option error:  ")
					.append(ex.getMessage()).toString());
		}

		RecordStore rs = null;
		try {
			// 沒有record時 產生這個record
			rs = RecordStore.openRecordStore(SudokuCanvas.gameId, true);
			// In a new store the first added record gets ID 1, which matches the ID the
			// constructor reads.
			if (rs.getNumRecords() < 1) {
				rs.addRecord(baos.toByteArray(), 0, baos.size());
			} else {
				rs.setRecord(1, baos.toByteArray(), 0, baos.size());
			}

			rs.closeRecordStore();
		} catch (Exception e) {
			System.out.println(new StringBuffer("write option file error:   ")
					.append(e.getMessage()).toString());
			// If opening the store failed, rs is still null; the resulting exception is caught by
			// the inner catch.
			try {
				rs.closeRecordStore();
			} catch (Exception ex) {
			}
		}

	}

	static {
		// Three label arrays of two, five and two entries, stored as optionNameArrays.
		String[] key1 = { "\uc20c\ub370", "\uc704\ucf1c" };
		String[] key2 = { "\uc6b0\u91b5", "\uc2f9\uc6b0", "\u6ad3\u91b5", "\uc2f9\ucc39", "\ucc39\u91b5" };
		String[] key3 = { "ON", "OFF" };
		optionNameArrays = new String[][] { key1, key2, key3 };
	}
}
