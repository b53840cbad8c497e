package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Serves what the data's URLs point at, made in code: placeholder images
 * (/images/KIND/ID.png?dimension=WxH, one solid shape on a plain ground, colours by kind and id)
 * and the clip file (/clips/ID.mp4, one second of silence in an MP4 container).
 */
class Media extends StubServer.SafeHandler
{
	static final String IMAGES = "/images/";
	static final String CLIPS = "/clips/";

	private final Catalog catalog;

	Media(Catalog catalog)
	{
		this.catalog = catalog;
	}

	@Override
	void serve(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		StubServer.Request request = new StubServer.Request(exchange, "/");
		if (path.startsWith(IMAGES) && path.endsWith(".png")) {
			String[] parts = path.substring(IMAGES.length(), path.length() - 4).split("/", 2);
			if (parts.length == 2 && known(parts[0], parts[1])) {
				int[] size = dimension(request.param("dimension"));
				StubServer.send(exchange, 200, "image/png", png(parts[0], parts[1], size[0], size[1]));
				return;
			}
		} else if (path.startsWith(CLIPS) && path.endsWith(".mp4")) {
			String id = path.substring(CLIPS.length(), path.length() - 4);
			if (catalog.clips.containsKey(id)) {
				StubServer.send(exchange, 200, "video/mp4", silentMp4());
				return;
			}
		}
		StubServer.send(exchange, 404, "text/plain", ("no such file: " + path).getBytes(StandardCharsets.UTF_8));
	}

	private boolean known(String kind, String id)
	{
		if (kind.equals("show")) {
			return catalog.shows.containsKey(id);
		} else if (kind.equals("channel")) {
			return catalog.channels.containsKey(id);
		} else if (kind.equals("episode")) {
			for (Catalog.Show s : catalog.shows.values()) {
				if (s.episode(id) != null) {
					return true;
				}
			}
			return false;
		} else if (kind.equals("person")) {
			return catalog.celebrities.containsKey(id) || catalog.friends.containsKey(id);
		} else if (kind.equals("clip")) {
			return catalog.clips.containsKey(id);
		} else if (kind.equals("critic") || kind.equals("app")) {
			return true;
		}
		return false;
	}

	/** "180x135" gives {180, 135}; absent or unreadable sizes give 180x135, capped at 1024. */
	static int[] dimension(String value)
	{
		int[] size = { 180, 135 };
		if (value != null && value.matches("\\d{1,4}x\\d{1,4}")) {
			String[] wh = value.split("x");
			size[0] = Math.max(1, Math.min(1024, Integer.parseInt(wh[0])));
			size[1] = Math.max(1, Math.min(1024, Integer.parseInt(wh[1])));
		}
		return size;
	}

	/**
	 * A PNG of one solid shape: a disc for people, a rounded bar for channels, a square for
	 * everything else, in a colour picked from the id on a dark ground picked from the kind.
	 */
	static byte[] png(String kind, String id, int w, int h) throws IOException
	{
		int hash = id.hashCode();
		int[] fg = { 96 + (hash & 0x7f), 96 + ((hash >> 8) & 0x7f), 96 + ((hash >> 16) & 0x7f) };
		int k = Math.abs(kind.hashCode());
		int[] bg = { 20 + k % 40, 20 + (k / 40) % 40, 40 + (k / 1600) % 40 };
		byte[] raw = new byte[h * (1 + 3 * w)];
		int p = 0;
		double cx = w / 2.0, cy = h / 2.0, r = Math.min(w, h) * 0.35;
		for (int y = 0; y < h; y++) {
			raw[p++] = 0;
			for (int x = 0; x < w; x++) {
				boolean in;
				if (kind.equals("person")) {
					in = (x - cx) * (x - cx) + (y - cy) * (y - cy) <= r * r;
				} else if (kind.equals("channel")) {
					in = x >= w * 0.15 && x < w * 0.85 && y >= h * 0.3 && y < h * 0.7;
				} else {
					in = Math.abs(x - cx) <= r && Math.abs(y - cy) <= r;
				}
				int[] c = in ? fg : bg;
				raw[p++] = (byte) c[0];
				raw[p++] = (byte) c[1];
				raw[p++] = (byte) c[2];
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(ihdr);
		d.writeInt(w);
		d.writeInt(h);
		d.write(new byte[] { 8, 2, 0, 0, 0 });
		chunk(out, "IHDR", ihdr.toByteArray());
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		chunk(out, "IDAT", z.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException
	{
		DataOutputStream d = new DataOutputStream(out);
		d.writeInt(data.length);
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}

	/** One second of 8 kHz mono 16-bit silence as an MP4 ("sowt" PCM) file. */
	static byte[] silentMp4() throws IOException
	{
		final int rate = 8000;
		byte[] ftyp = box("ftyp", cat(ascii("isom"), i32(512), ascii("isom"), ascii("mp41")));
		byte[] matrix = cat(i32(0x10000), i32(0), i32(0), i32(0), i32(0x10000), i32(0), i32(0), i32(0), i32(0x40000000));
		byte[] mvhd = box("mvhd", cat(i32(0), i32(0), i32(0), i32(1000), i32(1000), i32(0x10000), i16(0x100), new byte[10], matrix,
				new byte[24], i32(2)));
		byte[] tkhd = box("tkhd", cat(i32(3), i32(0), i32(0), i32(1), i32(0), i32(1000), new byte[8], i16(0), i16(0), i16(0x100),
				i16(0), matrix, i32(0), i32(0)));
		byte[] mdhd = box("mdhd", cat(i32(0), i32(0), i32(0), i32(rate), i32(rate), i16(0x55c4), i16(0)));
		byte[] hdlr = box("hdlr", cat(i32(0), i32(0), ascii("soun"), new byte[12], ascii("SoundHandler\0")));
		byte[] smhd = box("smhd", cat(i32(0), i16(0), i16(0)));
		byte[] dinf = box("dinf", box("dref", cat(i32(0), i32(1), box("url ", i32(1)))));
		byte[] sowt = box("sowt", cat(new byte[6], i16(1), new byte[8], i16(1), i16(16), i16(0), i16(0), i32(rate << 16)));
		byte[] stsd = box("stsd", cat(i32(0), i32(1), sowt));
		byte[] stts = box("stts", cat(i32(0), i32(1), i32(rate), i32(1)));
		byte[] stsc = box("stsc", cat(i32(0), i32(1), i32(1), i32(rate), i32(1)));
		byte[] stsz = box("stsz", cat(i32(0), i32(2), i32(rate)));
		// The chunk offset depends on the moov size, which does not depend on the offset's value.
		byte[] moov = null;
		int offset = 0;
		for (int pass = 0; pass < 2; pass++) {
			byte[] stco = box("stco", cat(i32(0), i32(1), i32(offset)));
			byte[] stbl = box("stbl", cat(stsd, stts, stsc, stsz, stco));
			byte[] minf = box("minf", cat(smhd, dinf, stbl));
			byte[] mdia = box("mdia", cat(mdhd, hdlr, minf));
			byte[] trak = box("trak", cat(tkhd, mdia));
			moov = box("moov", cat(mvhd, trak));
			offset = ftyp.length + moov.length + 8;
		}
		byte[] mdat = box("mdat", new byte[rate * 2]);
		return cat(ftyp, moov, mdat);
	}

	private static byte[] box(String type, byte[] payload)
	{
		return cat(i32(8 + payload.length), ascii(type), payload);
	}

	private static byte[] ascii(String s)
	{
		return s.getBytes(StandardCharsets.US_ASCII);
	}

	private static byte[] i32(int v)
	{
		return new byte[] { (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v };
	}

	private static byte[] i16(int v)
	{
		return new byte[] { (byte) (v >>> 8), (byte) v };
	}

	private static byte[] cat(byte[]... parts)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return out.toByteArray();
	}
}
