package unnamed;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.imageio.ImageIO;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/** An image of an E57 file (an "images2D" child): its name, and its JPEG or PNG blob read from the file. */
class ImageEntry {

	private static final int BLOB_HEADER = 16;

	private final ProjectFile owner;
	final String name;
	final ImageFormat format;
	private long fileOffset;
	private int length;

	ImageEntry(ProjectFile owner, Node node) {
		this.owner = owner;
		Element element = (Element) node;
		NodeList names = element.getElementsByTagName("name");
		this.name = names.getLength() > 0 ? names.item(0).getTextContent() : "image";
		Element blob = (Element) element.getElementsByTagName("pngImage").item(0);
		this.format = blob != null ? ImageFormat.PNG : ImageFormat.JPG;
		if (blob == null)
			blob = (Element) element.getElementsByTagName("jpegImage").item(0);
		if (blob != null) {
			this.fileOffset = Long.parseLong(blob.getAttribute("fileOffset").trim());
			this.length = Integer.parseInt(blob.getAttribute("length").trim());
		}
	}

	/** The image decoded from its blob; null when it has none or it cannot be decoded. */
	BufferedImage getImage() throws IOException {
		if (length <= 0)
			return null;
		FileInfo info = DocumentLoader.loadInfo(owner.getFile());
		byte[] data = new byte[length];
		try (RandomAccessFile raf = new RandomAccessFile(owner.getFile(), "r")) {
			DocumentLoader.readLogical(raf, info, DocumentLoader.advance(info, fileOffset, BLOB_HEADER), data);
		}
		return ImageIO.read(new ByteArrayInputStream(data));
	}
}
