/*
 * A file-backed source that can also hold an image event loaded from it. Subclasses override the
 * getter and setter to narrow or refuse the held event. Copies keep the file range but never the
 * event.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable2;
import app.image.ImageEvent;

import java.io.File;

public class FileSource extends FileBase
{
	/**
	 * Stays null until setSource assigns it, or a subclass assigns it directly.
	 */
	@Nullable2
	protected ImageEvent<?> source;

	@Nullable2
	protected ImageEvent<?> getSource()
	{
		return source;
	}

	/**
	 * Accepts any value, null included, and always returns true; RawImageSource overrides this to
	 * refuse other types.
	 */
	protected boolean setSource(ImageEvent<?> source)
	{
		this.source = source;
		return true;
	}

	public FileSource(@NotNull File file, long skipBytes, long length)
	{
		super(file, skipBytes, length);
	}

	public FileSource(@NotNull FileSource obj)
	{
		super(obj);
		// The copy does not share the loaded event, so it must load its own.
		this.source = null;
	}
	@Override
	public FileSource copy() {return new FileSource(this);}

	@Override
	@NotNull
	public SourceType getType()
	{
		return SourceType.UNDEFINED;
	}
}
