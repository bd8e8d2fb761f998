package unnamed;

import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.swing.ImageIcon;

/** The program's images (button icons), each loaded once from its file among the icons and kept by name. */
public class ImageResources {

	private final Map<Object, ImageIcon> images = new ConcurrentHashMap<>();

	/** The image of the name, loaded at its own size from the file the first time; the fallback icon when there is no such file. */
	public ImageIcon getImage(Object name, String fileName) {
		ImageIcon image = images.get(name);
		if (image == null) {
			URL url = IconResources.getPrefixedUrl(fileName);
			// no such file: the icons' fallback, as buttons made from icon names show
			if (url == null)
				return IconLoader.loadIcon("", fileName, 16);
			image = new ImageIcon(url);
			images.put(name, image);
		}
		return image;
	}
}
