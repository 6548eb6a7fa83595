package standin;

import de.sciss.jump3r.mp3.BitStream;
import de.sciss.jump3r.mp3.GainAnalysis;
import de.sciss.jump3r.mp3.ID3Tag;
import de.sciss.jump3r.mp3.Lame;
import de.sciss.jump3r.mp3.LameGlobalFlags;
import de.sciss.jump3r.mp3.MPEGMode;
import de.sciss.jump3r.mp3.Presets;
import de.sciss.jump3r.mp3.Quantize;
import de.sciss.jump3r.mp3.QuantizePVT;
import de.sciss.jump3r.mp3.Reservoir;
import de.sciss.jump3r.mp3.Takehiro;
import de.sciss.jump3r.mp3.VBRTag;
import de.sciss.jump3r.mp3.VbrMode;
import de.sciss.jump3r.mp3.Version;
import de.sciss.jump3r.mpg.Common;
import de.sciss.jump3r.mpg.Interface;
import de.sciss.jump3r.mpg.MPGLib;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * The audio and pictures the stand-in server makes itself. A song's stream is an MP3 of a steady
 * tone: an ID3v2 header followed, for the song's length, by one MPEG-1 Layer III frame (128 kbit/s,
 * 48 kHz, mono) over and over. The frame is encoded once from a sine whose period divides a frame's
 * samples, with the bit reservoir off, so each frame stands alone and the stream's bytes can be
 * computed for any range; nothing is stored. A picture is a 16x16 PNG of one colour that the name
 * picks.
 */
final class Media {
	/** The ID3v2.3 header with an empty tag. */
	private static final byte[] ID3 = { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0 };
	/** 144 * 128000 / 48000: at 48 kHz a frame needs no padding, so every frame is this long. */
	static final int FRAME_SIZE = 384;
	private static final int SAMPLES_PER_FRAME = 1152;
	private static final int SAMPLE_RATE = 48000;
	/** Tone cycles per frame: 10 * 48000 / 1152, about 417 Hz. */
	private static final int CYCLES_PER_FRAME = 10;

	private Media() {
	}

	/** The stream's size in bytes for a song this many seconds long. */
	static long mp3Size(int seconds) {
		long frames = ((long) seconds * SAMPLE_RATE + SAMPLES_PER_FRAME - 1) / SAMPLES_PER_FRAME;
		return ID3.length + frames * FRAME_SIZE;
	}

	/** The stream's bytes from offset start, count of them. */
	static byte[] mp3Bytes(long start, int count) {
		byte[] frame = Tone.FRAME;
		byte[] out = new byte[count];
		for (int i = 0; i < count; i++) {
			long pos = start + i;
			out[i] = pos < ID3.length ? ID3[(int) pos] : frame[(int) ((pos - ID3.length) % FRAME_SIZE)];
		}
		return out;
	}

	/** The tone's frame, encoded when first asked for. */
	private static final class Tone {
		static final byte[] FRAME = encode();

		/** Encodes a short run of the tone and takes a frame from its steady middle. */
		private static byte[] encode() {
			Lame lame = new Lame();
			GainAnalysis ga = new GainAnalysis();
			BitStream bs = new BitStream();
			Presets presets = new Presets();
			QuantizePVT qupvt = new QuantizePVT();
			Quantize qu = new Quantize();
			VBRTag vbr = new VBRTag();
			Version version = new Version();
			ID3Tag id3 = new ID3Tag();
			Reservoir rv = new Reservoir();
			Takehiro tak = new Takehiro();
			MPGLib mpg = new MPGLib();
			Interface intf = new Interface();
			Common common = new Common();
			lame.setModules(ga, bs, presets, qupvt, qu, vbr, version, id3, mpg);
			bs.setModules(ga, mpg, version, vbr);
			id3.setModules(bs, version);
			presets.setModules(lame);
			qu.setModules(bs, rv, qupvt, tak);
			qupvt.setModules(tak, rv, lame.enc.psy);
			rv.setModules(bs);
			tak.setModules(qupvt);
			vbr.setModules(lame, bs, version);
			mpg.setModules(intf, common);
			intf.setModules(vbr, common);

			LameGlobalFlags flags = lame.lame_init();
			flags.num_channels = 1;
			flags.in_samplerate = SAMPLE_RATE;
			flags.out_samplerate = SAMPLE_RATE;
			flags.mode = MPEGMode.MONO;
			flags.VBR = VbrMode.vbr_off;
			flags.brate = 128;
			flags.disable_reservoir = true;
			flags.bWriteVbrTag = false;
			flags.write_id3tag_automatic = false;
			if (lame.lame_init_params(flags) != 0) {
				throw new IllegalStateException("encoder settings refused");
			}
			int samples = 16 * SAMPLES_PER_FRAME;
			int[] pcm = new int[samples];
			for (int i = 0; i < samples; i++) {
				double phase = 2 * Math.PI * CYCLES_PER_FRAME * i / SAMPLES_PER_FRAME;
				pcm[i] = (int) Math.round(Math.sin(phase) * 16384) << 16;
			}
			byte[] mp3 = new byte[2 * samples];
			int length = lame.lame_encode_buffer_int(flags, pcm, pcm, samples, mp3, 0, mp3.length);
			int middle = length / FRAME_SIZE / 2 * FRAME_SIZE;
			byte[] frame = Arrays.copyOfRange(mp3, middle, middle + FRAME_SIZE);
			// Tiling rests on these: a 128 kbit/s 48 kHz unpadded header, main data starting in
			// the frame itself, and the same bytes as the frames either side.
			boolean steady = (frame[0] & 0xff) == 0xff && (frame[1] & 0xff) == 0xfb
					&& (frame[2] & 0xfe) == 0x94 && frame[4] == 0 && (frame[5] & 0x80) == 0
					&& Arrays.equals(frame, Arrays.copyOfRange(mp3, middle - FRAME_SIZE, middle))
					&& Arrays.equals(frame, Arrays.copyOfRange(mp3, middle + FRAME_SIZE, middle + 2 * FRAME_SIZE));
			if (!steady) {
				throw new IllegalStateException("the tone's frames are not steady");
			}
			return frame;
		}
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
