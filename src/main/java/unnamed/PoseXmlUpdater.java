/*
 * Writes a rotation and a translation into every pose element of an XML file at a fixed path.
 * updateFromState splits a Matrix4 into a Matrix2 and a Vector3 and passes them to updateXml.
 * updateXml loads the file's FileInfo and parsed Document through DocumentLoader. If no pose
 * element exists, it creates one under a required parent chain. It then rewrites each pose's
 * orientation child (quaternion x, y, z, w) and translation child (x, y, z), each tagged with an
 * attribute. Finally it serializes the root through a BackupOutputStream wrapped in a
 * byte-counting stream, updates info.size and info.length, and saves the info. It returns true
 * only after that save. A null document, TransformerException or IOException gives false, and
 * other runtime exceptions are not caught.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.io.output.CountingOutputStream;
import org.jogamp.vecmath.Quat4f;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import geom.Matrix2;
import geom.Matrix4;
import geom.Vector3;

public class PoseXmlUpdater {
	private Path path;

	public PoseXmlUpdater(Path path) {
		this.path = path;
	}

	public boolean updateFromState(Matrix4 matrix) {
		Matrix2 matrix3f = new Matrix2();
		matrix.get(matrix3f);
		Vector3 vector3f = new Vector3();
		matrix.get(vector3f);
		return updateXml(matrix3f, vector3f);
	}

	public boolean updateXml(Matrix2 rotation,
			Vector3 translation) {
		Flag[] flags = FlagSource.flags();
		try {
			File poseFile = path.toFile();
			FileInfo info = DocumentLoader.loadInfo(poseFile);
			Document doc = DocumentLoader.parseDocument(DocumentLoader.readDocument(poseFile, info));
			// A null document returns false without logging anything.
			if (doc == null)
				return false;
			Element element = doc.getDocumentElement();
			element.normalize();
			List<Node> elements = XmlReader.toList(element.getElementsByTagName(xmlStrings[16]));
			// getElementsByTagName searches all descendants, and item(0) takes the first match in
			// document order. A missing parent throws IOException, which the catch below turns
			// into a logged false.
			if (CollectionUtils.isEmpty(elements)) {
				elements = new ArrayList<>(1);
				Element elements2 = (Element) element.getElementsByTagName(xmlStrings[10]).item(0);
				if (elements2 == null)
					throw new IOException(xmlStrings[1]);
				Element elements3 = (Element) elements2.getElementsByTagName(xmlStrings[19]).item(0);
				if (elements3 == null)
					throw new IOException(xmlStrings[21]);
				elements.add(XmlReader.appendElement(elements3, xmlStrings[15], ""));
			}
			Quat4f orientation = new Quat4f();
			// The orientation is computed once, before the loop, so every pose gets the same
			// quaternion.
			orientation.set(rotation);
			for (Node node : elements) {
				Element pose = (Element) node;
				pose.setAttribute(xmlStrings[2], xmlStrings[8]);
				Element helper = (Element) pose.getElementsByTagName(xmlStrings[17]).item(0);
				// The instanceof test also catches a null item(0), so a missing child is created.
				if (!(helper instanceof Element))
					helper = XmlReader.appendElement(pose, xmlStrings[25], "");
				// Clearing the text content removes the old x/y/z/w children, so repeated updates
				// replace the values rather than add to them; the attribute set on the next line
				// is unaffected.
				helper.setTextContent("");
				helper.setAttribute(xmlStrings[6], xmlStrings[0]);
				// Float concatenation uses Float.toString, so 0.5f becomes "0.5" and 1e-5f becomes
				// "1.0E-5".
				XmlReader.appendElement(helper, "x", orientation.x + "").setAttribute(xmlStrings[6], xmlStrings[18]);
				XmlReader.appendElement(helper, "y", orientation.y + "").setAttribute(xmlStrings[6], xmlStrings[14]);
				XmlReader.appendElement(helper, "z", orientation.z + "").setAttribute(xmlStrings[6], xmlStrings[14]);
				XmlReader.appendElement(helper, "w", orientation.w + "").setAttribute(xmlStrings[6], xmlStrings[14]);
				helper = (Element) pose.getElementsByTagName(xmlStrings[9]).item(0);
				if (!(helper instanceof Element))
					helper = XmlReader.appendElement(pose, xmlStrings[13], "");
				helper.setAttribute(xmlStrings[6], xmlStrings[0]);
				// This step runs after setAttribute, because setTextContent drops the child nodes
				// but keeps the attributes.
				helper.setTextContent("");
				XmlReader.appendElement(helper, "x", translation.x + "").setAttribute(xmlStrings[6], xmlStrings[14]);
				XmlReader.appendElement(helper, "y", translation.y + "").setAttribute(xmlStrings[6], xmlStrings[14]);
				XmlReader.appendElement(helper, "z", translation.z + "").setAttribute(xmlStrings[6], xmlStrings[14]);
			}
			// This merges adjacent text nodes before serialization.
			element.normalize();
			try (BackupOutputStream out = new BackupOutputStream(poseFile, info.start, info.limit)) {
				// CountingOutputStream counts every byte passed through to out, so the count is
				// the size of the serialized XML.
				try (CountingOutputStream counter = new CountingOutputStream(out)) {
					Transformer transformer = TransformerFactory.newInstance().newTransformer();
					transformer.setOutputProperty(xmlStrings[26], xmlStrings[23]);
					transformer.setOutputProperty(xmlStrings[12], xmlStrings[11]);
					transformer.setOutputProperty(xmlStrings[20], xmlStrings[3]);
					transformer.setOutputProperty(xmlStrings[24], xmlStrings[7]);
					transformer.setOutputProperty(xmlStrings[5], "");
					// The transform serializes the root element, not the whole Document node.
					transformer.transform(new DOMSource(element), new StreamResult(counter));
					long oldSize = info.size;
					// The byte count is taken here, before the streams close.
					info.size = counter.getByteCount();
				}
			}

			// poseFile.length() is read after both streams have closed, so it reflects the file as
			// BackupOutputStream left it, which can differ from info.size.
			info.length = poseFile.length();
			DocumentLoader.saveInfo(poseFile, info);
			return true;
		} catch (TransformerException ex) {
			Log.logger.error(xmlStrings[22]);
			Log.logger.error(Log.stackTrace(ex));
		} catch (IOException ex) {
			Log.logger.error(xmlStrings[4]);
			Log.logger.error(Log.stackTrace(ex));
		}
		return false;
	}

	/**
	 * Holds 27 entries, decoded the same way as in ConfigFileParser: length-prefixed segments,
	 * XORed with the key and a 7-step mask cycle.
	 */
	private static final String[] xmlStrings;

	static {
		// decodes the string table from two blocks of length-prefixed segments
		String[] decoded = new String[27];
		int count = 0;
		String data = "bs\003i3FZCb\036t2F<6[CT'\031}#\022A^'\025}$S\034u'\002y3FF^i\004E~\001y\003Ij\035)rh\004p4\022A^sQi VNEbQh8W\017Ah\002yp[A\021s\031ypw\032\006'\027u<W\026Rc\020h1\037\\Td\005u?\\\002Tk\024q5\\[B\004E~\001y\001\003\011bs\003i3FZCb\013Eu\020r#^NEn\036r\006Uf\005}cv\005dS71h";
		int dataLength = data.length();
		int segmentLength = 9;
		int key = 97;
		boolean secondBlock = false;
		int pos = -1;
		while (true) {
			pos++;
			char[] chars = data.substring(pos, pos + segmentLength).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 80;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 16;
					break;
				case 3:
					mask = 125;
					break;
				case 4:
					mask = 49;
					break;
				case 5:
					mask = 83;
					break;
				default:
					mask = 78;
					break;
				}
				chars[j] = (char) (chars[j] ^ (key ^ mask));
				j++;
			} while (j < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += segmentLength;
			if (pos < dataLength) {
				segmentLength = data.charAt(pos);
				continue;
			}
			if (secondBlock)
				break;
			// The second block starts with segment length 8 and key 109, where the first used 9
			// and 97.
			data = "Xe\036\1778WMZ\013Iy\034~/RBIb\022~\005{g\022q(\004Md\016u\004Md\016u\010Od\011q(WLS\005{g\022q(\013Kn\036d3L`Ub\021t\006Pn\011x3Z\036x>J08_W\\890/[@Ib\022~|VBN+\023\177|M@\\e\034~d\010|8\036MR\177]g.WWX+\011x9\036SRx\0300\004so\003Dn\016)Fc\011d,\004\014\022s\020|r_S\\h\025urQQZ$\005c0J^Te\031u2J\016\\f\022e2J\010Od\011q(WLS\006Te\031u2J";
			dataLength = data.length();
			segmentLength = 8;
			key = 109;
			secondBlock = true;
			pos = -1;
		}
		xmlStrings = decoded;
	}
}
