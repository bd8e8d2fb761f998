/*
 * A file source for raw images that carries a raw model. Serialization writes the model header
 * (checked as 7 bytes) before the file data, and reads them back in the same order. loadImage
 * fills the cached source lazily. It reads from the file at the stored offset first. If there is
 * no path, or the read fails when there is no key, it asks the owner's View to render the model
 * instead.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;
import app.image.Buffer2;
import app.image.CacheManager;
import app.image.ImageEvent;

import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;

public class RawImageSource extends FileSource
{
	@Nullable2
	RawModel model;

	/**
	 * Filled once by the static block; the messages are used for toString and log output.
	 */
	private static final String[] messages = new String[4];

	static
	{
		// The first blob holds a single 12-character part, so this call fills messages[0] and
		// returns 1. The second call then continues filling from index 1.
		int count = unpack(messages, 0, "\"B>mn\\\031b]2hp", 12, 86);
		unpack(messages, count, "xo\003\012[g;\026tL\\@g\"ReQ\\[o-Qe\015\030uaM\022]vlArJ\010W\"%[aD\031\022o#ReO!deM\030Wp%Xg\003\010Zgl_mB\033W\";_tK\\[v?\026vJ\031E", 24, 103);
	}

	@Nullable2
	@Override
	protected Buffer2 getSource()
	{
		// A held value that is not a Buffer2 would make this cast throw ClassCastException.
		return (Buffer2)source;
	}

	@Override
	protected final boolean setSource(ImageEvent<?> source)
	{
		// Null and non-Buffer2 values fail this test, so source and file stay unchanged and false
		// is returned.
		if (source instanceof Buffer2)
		{
			this.source = source;
			// Keeps the file in step with the buffer's path, so later reads use the buffer's file.
			file = ((Buffer2)source).getPath().toFile();
			return true;
		}
		else return false;
	}

	@NotNull
	public RawModel getModel()
	{
		return model;
	}

	@Override
	@NotNull
	public SourceType getType()
	{
		return SourceType.RAW_IMAGE;
	}

	public RawImageSource() { super(AppPaths.defaultFile, 0, 0); }

	public RawImageSource(@NotNull RawModel model, @Nullable2 Buffer2 sourceImg, long offset, long length)
	{
		// Without a buffer, the default file stands in as the path, and the later setSource(null)
		// leaves source null.
		super(sourceImg != null ? sourceImg.getPath().toFile() : AppPaths.defaultFile, offset, length);
		this.model = Objects.requireNonNull(model);
		setSource(sourceImg);
	}

	public RawImageSource(@NotNull RawModel model, long offset, long clipLength) { this(model, null, offset, clipLength); }

	public RawImageSource(@NotNull RawModel model) { this(model, 0, 0); }

	public RawImageSource(@NotNull RawImageSource obj)
	{
		super(obj);
		// Gives the copy its own model instance, while the FileSource copy constructor has already
		// cleared source.
		model = new RawModel(obj.model);
	}

	@Override
	public RawImageSource copy() {return new RawImageSource(this);}

	@Override
	public String toString() {return String.format(messages[0], super.toString(), model);}

	@Override
	public boolean write(DataOutputStream dos) throws IOException
	{
		// The model goes first; if it does not report exactly 7 bytes, nothing else is written and
		// false is returned.
		if (!writeModel(dos))
		{
			Log.logger.error(messages[2]);
			return false;
		}
		return super.write(dos);
	}

	@Override
	public int getHeaderSize()
	{
		// The 7 here must agree with the byte count that writeModel checks.
		return super.getHeaderSize()+7; //model header is 7 bytes
	}


	@Override
	public boolean read(InputReader in) throws IOException
	{
		// Reads in the same order write used; the && skips the file data whenever the model fails
		// to read.
		return readModel(in) && super.read(in);
	}

	protected boolean writeModel(DataOutputStream dos) throws IOException
	{
		return model.write(dos) == 7;
	}

	protected boolean readModel(InputReader in) throws IOException
	{
		model = RawModel.read(in);
		return model != null;
	}

	/**
	 * Loads the image from the file, or else from the owner's view, unless it is already loaded
	 * @return Buffer object or null
	 */
	@Nullable2
	public Buffer2 loadImage() throws IOException
	{
		String key = Item2.getKey();
		// Only an empty source triggers loading; once loaded, later calls return the cached value.
		if (source == null)
		{
			boolean done = false;
			if (hasPath())
			{
				try (InputStream stream = openStream(false))
				{
					// A short skip returns null with source still empty, so the next call tries
					// again.
					if (stream.skip(getOffset()) != getOffset()) return null;
					BufferedImage buf = ImageUtils.readImage(stream);
					source = CacheManager.defaultStore.createEvent(buf);
					done = true;
				}
				catch (Exception ex)
				{
					Log.logger.error(Log.describe(ex));
					//only without a key does a failed read fall back to the view
					if (key != null) done = true;
				}
			}

			if (!done) {
				Log.logger.debug(messages[3]);
				View view = getOwner().find(View.class);
				if (view != null)
				{
					source = view.renderImage(getModel());
					// With no key, messages[1] is logged even when the view supplied an image; it
					// is also logged when no View is found.
					if (key == null) Log.logger.error(messages[1]);
				}
				else Log.logger.error(messages[1]);
			}
		}
		return (Buffer2) source;
	}

	//splits a blob of length-prefixed parts and unmasks each part into the array
	private static int unpack(String[] out, int index, String blob, int length, int key)
	{
		// Each part is the next length characters, and the character right after it gives the
		// length of the following part. The method returns the next free index in out.
		int pos = 0;
		while (true)
		{
			out[index++] = unmask(blob.substring(pos, pos + length), key);
			pos += length;
			if (pos >= blob.length()) return index;
			length = blob.charAt(pos++);
		}
	}

	private static String unmask(String text, int key)
	{
		char[] cs = text.toCharArray();
		for (int n = 0; n < cs.length; n++)
		{
			int mask;
			switch (n % 7)
			{
				case 0: mask = 81; break;
				case 1: mask = 103; break;
				case 2: mask = 68; break;
				case 3: mask = 27; break;
				case 4: mask = 85; break;
				case 5: mask = 101; break;
				default: mask = 43; break;
			}
			cs[n] = (char) (cs[n] ^ (key ^ mask));
		}
		return new String(cs).intern();
	}
}
