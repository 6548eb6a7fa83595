package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The audio and pictures the stand-in server makes itself. A song's stream is an MP3: an ID3v2
 * header followed by silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz, mono) for the song's
 * length; its bytes are computed for any range, so nothing is stored. A picture is a 16x16 PNG of
 * one colour that the name picks.
 */
final class Media {
	/** The ID3v2.3 header with an empty tag. */
	private static final byte[] ID3 = { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0 };
	/** A frame header: sync, MPEG-1 Layer III without CRC, 128 kbit/s, 44.1 kHz, no padding, mono. */
	private static final byte[] FRAME_HEADER = { (byte) 0xFF, (byte) 0xFB, (byte) 0x90, (byte) 0xC0 };
	/** 144 * 128000 / 44100, rounded down. */
	static final int FRAME_SIZE = 417;
	private static final int SAMPLES_PER_FRAME = 1152;
	private static final int SAMPLE_RATE = 44100;

	private Media() {
	}

	/** The stream's size in bytes for a song this many seconds long. */
	static long mp3Size(int seconds) {
		long frames = ((long) seconds * SAMPLE_RATE + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
		return ID3.length + frames * FRAME_SIZE;
	}

	/** The stream's bytes from offset start, count of them. */
	static byte[] mp3Bytes(long start, int count) {
		byte[] out = new byte[count];
		for (int i = 0; i < count; i++) {
			long pos = start + i;
			if (pos < ID3.length) {
				out[i] = ID3[(int) pos];
			} else {
				int inFrame = (int) ((pos - ID3.length) % FRAME_SIZE);
				out[i] = inFrame < FRAME_HEADER.length ? FRAME_HEADER[inFrame] : 0;
			}
		}
		return out;
	}

	/** A 16x16 PNG of one colour, the same for the same name. */
	static byte[] png(String name) {
		int rgb = (name.hashCode() & 0x7f7f7f) | 0x404040;
		int size = 16;
		byte[] raw = new byte[size * (1 + size * 3)];
		int p = 0;
		for (int y = 0; y < size; y++) {
			raw[p++] = 0;
			for (int x = 0; x < size; x++) {
				raw[p++] = (byte) (rgb >> 16);
				raw[p++] = (byte) (rgb >> 8);
				raw[p++] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) {
			z.write(buffer, 0, deflater.deflate(buffer));
		}
		deflater.end();
		try {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(png);
			out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(header);
			h.writeInt(size);
			h.writeInt(size);
			h.write(new byte[] { 8, 2, 0, 0, 0 });
			chunk(out, "IHDR", header.toByteArray());
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		out.writeInt(data.length);
		out.write(t);
		out.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeInt((int) crc.getValue());
	}
}
