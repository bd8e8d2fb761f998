package unnamed;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;

import app.image.CacheManager;
import app.image.FileRef;
import app.image.ImageSource;
import app.image.ImageSourceType;
import app.image.Resource;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Renders SVG DOM into BufferedImage.
 */
public class SvgImages {
    private static final String[] strings;

    private static final Extension extension;

    static {
        // strings are stored encoded in two parts, each a sequence of length-prefixed chunks
        String[] decoded = new String[29];
        int count = 0;
        String data = "//Gt{\034O\000!H~4\034\007\011nzLSH\006\017!G:p\007\014\031#Lt`F\014\012'Ev.K^\012\177O+r\016\037:[u\177\015UO+\031\177$\015_\016\037:[u\177\015UO(O|r\016\011\005\"\001`HQ\035?\030n:f\015\034\003;[yqH\001\003:\011hq\011\013\015,E\177.H\024\021\007\032'Zsv\004\012\014\012'Ev.K_\\~\031*$\024//Gt{\034O\036+H~4\034\007\011nzLSH\014\012'Ev.K\011\012(O|r\012\032'Zsv\001\003\005:P\022\005-FtgG\012\000+D\177z\034\034B=_}\005\012/Eiq\013./M:G>(L;[v\021\"!\011IB/O\011\"Lwq\006\033L5T\003\0378N\004\012'Ev!\003<N4u\030\016\017&L4v\011\033\005%\007mu\032\0013*Li`\001\001\015:@uz\001\\\014\012'Ev.K\012\\+\031\177$\016\037:[u\177\015UO\177O+rY\011\011-\002|W]&&9\003\004$\007oS\006\037:[u\177\015\016\037:[u\177\015UO~\031*$X_\006\012'Enq\032\014\012'Ev9\007\037\015-@nm";
        int length = data.length();
        char chunkLength = '"';
        int pos = -1;
        int key = 6;
        boolean secondPart = false;
        while (true) {
            pos++;
            String chunk = data.substring(pos, pos + chunkLength);
            decoded[count++] = decode(chunk, key);
            pos += chunkLength;
            if (pos < length) {
                chunkLength = data.charAt(pos);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "Hm\007!&\005Hm\007!&";
            length = data.length();
            chunkLength = '\u0005';
            pos = -1;
            key = 81;
            secondPart = true;
        }
        strings = decoded;
        extension = new Extension(strings[15]);
    }

    private SvgImages() {}

    private static String decode(String chunk, int key) {
        char[] chars = chunk.toCharArray();
        int i = 0;
        // the first character is always processed
        do {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 106;
                    break;
                case 1:
                    mask = 72;
                    break;
                case 2:
                    mask = 47;
                    break;
                case 3:
                    mask = 28;
                    break;
                case 4:
                    mask = 18;
                    break;
                case 5:
                    mask = 110;
                    break;
                default:
                    mask = 105;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
            i++;
        } while (i < chars.length);
        return new String(chars).intern();
    }

    /**
     * @param url    svg resource
     * @param width  of the final image
     * @param height ...
     * @param bg     optional background color, if null no background is filled
     * @return bufferedImage of the svg
     */
    public static BufferedImage renderUrl(URL url, int width, int height, Color bg, String textColor)
    {
        if(url == null){ return null; }
        try {
            System.setProperty(strings[17], strings[12]);
            SAXSVGDocumentFactory factory = createFactory();
            if (factory == null) {
                return null;
            }

            Document document = factory.createDocument(url.toString());

            String text = "";
            Node svg = document.getElementsByTagName(strings[28]).item(0);
            if(svg != null){
                text = document.getElementsByTagName(strings[27]).item(0).getTextContent();
            }
            String theme = App.getTheme();
            String mode = theme != null ? theme : strings[21];
            String replaced;
            if(mode.contains(strings[4]) || mode.contains(strings[22])){
                replaced = text.replace(strings[7], strings[19]).replace(strings[24], strings[2]);
            } else {
                replaced = text.replace(strings[9], strings[1]).replace(strings[3], strings[20]);
            }
            if(svg != null){
                document.getElementsByTagName(strings[27]).item(0).setTextContent(replaced);
            }

            return rasterize(width, height, bg, document);
        } catch (IOException e) {
            Log.logger.error(strings[8] + url);
            Log.logger.error(e);
            return null;
        }
    }

    private static SAXSVGDocumentFactory createFactory() {
        String parser = XMLResourceDescriptor.getXMLParserClassName();

        SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(parser);

        return factory;
    }

    private static BufferedImage rasterize(int width, int height, Color backgroundColor, Document document) {
        /*
         * Instantiates the BridgeContext and GVTBuilder. The BridgeContext contains all the information about the
         * UserAgent capabilities and the document itself.
         */
        BridgeContext ctx = new BridgeContext(new UserAgentAdapter());
        GVTBuilder builder = new GVTBuilder();

        /*
         * The bridge walks the DOM and builds the GVT associated to the SVG document. This GVT contains all the
         * graphical informations.
         */
        GraphicsNode rootGN = builder.build(ctx, document);

        double docHeight = ctx.getDocumentSize().getHeight();
        double docWidth = ctx.getDocumentSize().getWidth();
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

        Graphics2D g2d = (Graphics2D) img.getGraphics();
        if (backgroundColor != null) {
            // clear background
            g2d.setColor(backgroundColor);
            g2d.fillRect(0, 0, width, height);
        }

        // set rendering rules, improves image quality
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);

        // scale
        double scale = Math.min(width / docWidth, height / docHeight);
        g2d.scale(scale, scale);

        int x = 0, y = 0;
        g2d.translate(x, y);

        /*
         * Now we are ready to render our GraphicsNode using our Graphics2D canvas
         */
        rootGN.paint(g2d);
        g2d.dispose();

        return img;
    }

    /**
     * @param url
     * @param width of the final image
     * @param height ...
     * @return image
     */
    public static BufferedImage renderUrl(URL url, int width, int height)
    {
        return renderUrl(url, width, height, null, null);
    }

    /**
     * @param url
     * @param size of the final image (width = height)
     * @return image
     */
    public static BufferedImage renderUrlSquare(URL url, int size)
    {
        return renderUrl(url, size, size, null, null);
    }

    /**
     * @param url
     * @param size of the final image (width = height)
     * @return image
     */
    public static BufferedImage renderUrlString(String url, int size)
    {
        BufferedImage img = null;
        try {
            img = SvgImages.renderUrl(new URL(url), size, size, null, null);
        } catch (MalformedURLException e) {
            Log.logger.error(strings[13]);
        }
        return img;
    }

    /**
     * @param path id of the svg element
     * @param color svg object color, optional
     * @param invertColor optional invert color
     * @return image
     */
    public static BufferedImage renderElement(String path, Color color, String invertColor)
    {
        return renderElementSized(path, color, invertColor, 100*2, 100*2);
    }

    /**
     * @param path id of the svg element
     * @param color svg object color, optional
     * @param invertColor optional invert color
     * @param width of the final image
     * @param height ...
     * @return image
     */
    public static BufferedImage renderElementSized(String path, Color color, String invertColor, int width, int height)
    {
        try {
            Path paths = Paths.get(extension.resolve(strings[11], false));
            FileRef fileRef = FileRef.of(ImageSourceType.APP_PACKAGE, paths);
            Resource resource = CacheManager.defaultStore.loadImage(fileRef);

            Document document = loadDocument(resource);
            if(document != null){
                Element el = XmlReader.findElement(document.getDocumentElement(), path);
                if(el != null) {
                    el.setAttribute(strings[10], strings[6]);
                    if (color != null) {
                        el.setAttribute(strings[16], CollectionUtils.colorToString(color));
                    } else {
                        el.setAttribute(strings[26], strings[18]);
                    }
                    if (invertColor != null) {
                        el.setAttribute(strings[23], invertColor);
                    } else {
                        el.setAttribute(strings[25], "");
                    }
                } else {
                    Log.logger.error(strings[14], path);
                }
                return rasterize(width, height, null, document);
            } else {
                Log.logger.error(strings[5], resource);
            }
        } catch (DOMException e) {
            Log.logger.error(Log.format(e));
        } catch (Exception e) {
            Log.logger.error(Log.format(e));
        }

        return null;
    }

    private static Document loadDocument(Resource icon){
        try {
            SAXSVGDocumentFactory factory = createFactory();
            if (factory == null) {
                return null;
            }

            FileRef fileRef = icon.getFileRef();

            InputStream is = null;
            if(icon.isLoaded()){
                is = new ByteArrayInputStream(icon.getText().getBytes(StandardCharsets.UTF_8));
            } else {
                ImageSource imageSource = icon.getLoader().resolveRequest(fileRef).loadValue();
                is = imageSource.openStream();
            }
            Document document = factory.createDocument(null, is);
            document.normalize();
            return document;
        } catch (Exception e) {
            Log.logger.error(strings[0]);
            Log.logger.error(Log.format(e));
            return null;
        }
    }

}
