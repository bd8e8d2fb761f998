/*
 * Modal dialog that lets the user draw arrows, rectangles, circles and text over an image and save
 * the result as a JPG or PNG file. Shapes sit on the shapes stack: selectTool pushes or reuses a
 * tool annotation and makes it activeTool, key handling acts on it, and renderImage replays every
 * shape onto a copy of the image when saving. Widths and colours live in one static
 * AnnotationSettings that every dialog instance shares. After any state change, updateControls
 * must run to bring the toolbar, save button and progress bar into line. startTask binds the
 * dialog to an output file and a background Future, which startTask and setVisible may cancel.
 */
package unnamed;

import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.Future;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import geometry.DoublePoint;
import net.miginfocom.swing.MigLayout;

public class ImageAnnotationDialog extends JDialog implements KeyHandler {

   private static final long serialVersionUID = 1L;
   public static final Path BASE_DIR;
   private static final java.awt.Color OVERLAY_COLOR;
   /**
    * Static, so widths and colours chosen in one dialog carry over to the next; the spinner and
    * colour listeners write straight into it.
    */
   private static AnnotationSettings settings;
   /**
    * Filled once by the static initializer; the indexes are used below as labels, layout
    * constraints, resource names and format patterns.
    */
   private static final String[] STRINGS;

   /**
    * Returns the image the dialog was built with, already scaled when k > 1, not the annotated
    * render.
    */
   public BufferedImage getImage() {
      return image;
   }


   /**
    * Annotation that currently receives input; null means no tool, which getCurrentTool reports as
    * NOTHING.
    */
   transient Annotation activeTool = null;

   /**
    * Created in buildUi and left null when the image was null.
    */
   transient ImagePanel canvas;
   private JPanel contentPanel;
   private BufferedImage image;
   /**
    * Static, so the getter and setter share one value across all dialogs.
    */
   private static Path lastSaveDir;
   /**
    * Kept in drawing order: Stack iterates from the oldest element, so renderImage paints later
    * shapes on top, and selectTool inspects only the top element.
    */
   Stack<Annotation> shapes = new Stack<>();

   private JSpinner widthSpinner;
   private JSpinner heightSpinner;
   private JLabel widthLabel;
   private ColorPickerPanel color1Button;
   private JLabel color2Label;
   private ColorPickerPanel color2Button;
   private JLabel color2Caption;
   private JMenuBar menuBar;
   private JPanel toolPanel;
   private JProgressBar progressBar;
   private AppContext3 listener;
   private final ButtonGroup toolGroup = new ButtonGroup();
   /**
    * Cleared by selectTool and removeInactiveShapes; the Delete key removes activeTool only while
    * this is set.
    */
   boolean awaitingShape = false;
   AffineTransform viewTransform;

   /**
    * Set by startTask; when non-null, saveImage writes here directly instead of opening a chooser.
    */
   private Path sourceFile;
   /**
    * Fraction from 0 to 1, turned into a percentage for the progress bar in updateControls.
    */
   private double progress;
   private boolean progressVisible;
   private JButton saveButton;
   /**
    * The only background job tracked; a newer one from startTask cancels an unfinished older one.
    */
   private Future<?> pendingTask;
   /**
    * Turned off while the file chooser is open so that handleKey ignores key presses meant for the
    * chooser.
    */
   private boolean interactive = true;
   /**
    * Set only by the Flags constructor, after the UI is built; buildFileName reads it when it is a
    * Workspace.
    */
   private Flags document;
   /**
    * Static and shared by every dialog; the static initializer sets it to "", and several branches
    * below act differently when it is null.
    */
   private static String statusMessage;

   static {
      // The array holds 33 entries, so the two packed blocks together may yield at most that many
      // parts.
      String[] decoded = new String[33];
      int count = 0;
      setStatusMessage("");
      // strings are stored XOR-encoded in two packed blocks, each part prefixed by its length
      String packed = "+*t\\\000~\020yc\177BO9\010+*t\\\000\177\020x\010\033!y@S&_<\003\012 `!g,w]\017#I;:jFE7\037:9+T\017'S'!k\037S/F-ah^G\012\023\022CWR!G\025\024E\006\013&jSL+\011;!y@S&_<<\010+*t\\\000|\020x\002\023\022\015\004&vU\000/^,olUX:\011\033.nYN)\036fa\016+*t\\\000z\020xc\177BO9H\004\034*`D\024\006 8YM/W-ol_\000/^& lQT+\02316aI\015\003}e+|\020h\006\035%\"5CS\004\033.nU\017\034*`D\000,Q+$\177BO;^,\012\033.nU\000/Cfa6\005\011=j_W\021\037&|DHn\037h;}HTnC!5}\016+*t\\\000~\020xc\177BO9H\010\033.nU\000:_h\014\011!v_T/D-oc\000]\020\023\022Cm{\023k\025\024\177BO9m\023\022";
      // Only the first part's length is given here; each later length is the char read just before
      // that part.
      char partLength = '\r';
      int pos = 0;
      while (true) {
         decoded[count++] = decode(packed.substring(pos, pos + partLength), 28);
         pos += partLength;
         if (pos >= packed.length()) {
            break;
         }
         partLength = packed.charAt(pos++);
      }
      // Second block, decoded the same way but with key 1 instead of 28.
      packed = "67iA\035c\015e\006\0165wBJ\016\011\006<d]N;B!r\015\0063sH\035 C4\"vER'\025\000<aB\035:^u<jY\035 X%\"j_I6I\01667iA\035c\015g~b_R$U\01067iA\035f\015e\01067iA\035`\015e";
      partLength = '\b';
      pos = 0;
      while (true) {
         decoded[count++] = decode(packed.substring(pos, pos + partLength), 1);
         pos += partLength;
         if (pos >= packed.length()) {
            break;
         }
         partLength = packed.charAt(pos++);
      }
      STRINGS = decoded;
      // Relative path, resolved under the workspace location in resolveDefaultPath.
      BASE_DIR = Paths.get(STRINGS[7]);
      // Half-transparent white, passed as the second colour of the task caption in startTask.
      OVERLAY_COLOR = new java.awt.Color(1.0f, 1.0f, 1.0f, 0.5f);
      settings = new AnnotationSettings();
   }

   /**
    * Applies key ^ mask to each char, with mask cycling through seven fixed values by position;
    * XOR undoes itself, so the same call restores the stored text. For example, index 9 gives 9 %
    * 7 = 2, mask 4, and with key 1 the char is XORed with 5. The do-while touches index 0 before
    * it checks the length, so part must not be empty.
    */
   private static String decode(String part, int key) {
      char[] chars = part.toCharArray();
      int index = 0;
      do {
         int mask;
         switch (index % 7) {
            case 0:
               mask = 84;
               break;
            case 1:
               mask = 83;
               break;
            case 2:
               mask = 4;
               break;
            case 3:
               mask = 44;
               break;
            case 4:
               mask = 60;
               break;
            case 5:
               mask = 82;
               break;
            default:
               mask = 44;
               break;
         }
         chars[index] = (char) (chars[index] ^ (key ^ mask));
         index++;
      } while (index < chars.length);
      return new String(chars).intern();
   }

   /**
    * A factor of 1 keeps the image at its own size.
    */
   public ImageAnnotationDialog(Window owner, Flags doc, AppContext3 listener) {
      this(owner, doc, listener, 1);
   }

   /**
    * The delegated constructor builds the UI before document is assigned, so buildUi cannot see
    * it; doc must supply a source image.
    */
   public ImageAnnotationDialog(Window owner, Flags doc, AppContext3 listener, int k) {
      this(owner, doc.getSource().getImage(), listener, k);
      this.document = doc;
   }

   /**
    * For k > 1 both sides are multiplied by k with smooth scaling, so k = 2 turns 400x300 into
    * 800x600.
    */
   public ImageAnnotationDialog(Window owner, BufferedImage image, AppContext3 listener, int k) {
      super(owner, Dialog.ModalityType.APPLICATION_MODAL);
      this.listener = listener;

      if (k > 1) {
         image = ImageUtils.scaleImage(image, k * image.getWidth(), k * image.getHeight(),
                                       BufferedImage.SCALE_SMOOTH);
      }
      buildUi(image);
   }


   /**
    * A null image logs an error and returns early, leaving canvas, the controls and progressBar
    * null; updateControls checks progressBar for exactly this case.
    */
   private void buildUi(BufferedImage bufferedImage) {
      this.image = bufferedImage;
      if (this.image == null) {
         Log.logger.error(STRINGS[14]);
         return;
      }
      // Closing only hides the dialog, and the hide goes through the setVisible override, which
      // unregisters and cancels the pending task.
      setDefaultCloseOperation(JDialog.HIDE_ON_CLOSE);

      canvas = new CanvasPanel(this, image, STRINGS[2], "");
      {
         contentPanel = new JPanel();
         contentPanel.setBorder(null);
         this.canvas.setBorder(new EmptyBorder(5, 5, 5, 5));
         setContentPane(contentPanel);
         contentPanel.setLayout(new MigLayout("", STRINGS[26],
                                              STRINGS[5]));


         JPanel panel = new JPanel();
         panel.setBorder(new LineBorder(java.awt.Color.GRAY));
         contentPanel.add(panel, STRINGS[21]);
         panel.setLayout(new MigLayout("",
                                       STRINGS[24], STRINGS[9]));
         {
            // Each tool button joins toolGroup, so at most one tool button can be selected at a
            // time.
            ToolButton arrowButton = new ToolButton(STRINGS[19], this,
                                                    toolGroup, AnnotationTool.ARROWS);
            toolGroup.add(arrowButton);
            panel.add(arrowButton, STRINGS[25]);
         }
         {
            ToolButton squareButton = new ToolButton(STRINGS[3], this,
                                                     toolGroup, AnnotationTool.RECTANGLES);
            toolGroup.add(squareButton);
            panel.add(squareButton, STRINGS[1]);
         }
         {
            ToolButton circleButton = new ToolButton(STRINGS[6], this,
                                                     toolGroup, AnnotationTool.CIRCLES);
            toolGroup.add(circleButton);
            panel.add(circleButton, STRINGS[8]);
         }
         {
            ToolButton textButton = new ToolButton(STRINGS[13], this, toolGroup,
                                                   AnnotationTool.TEXTS);
            toolGroup.add(textButton);
            panel.add(textButton, STRINGS[32]);
         }

         saveButton = new JButton(STRINGS[16]);
         saveButton.setIcon(new ImageIcon(ImageAnnotationDialog.class.getResource(
               STRINGS[4])));
         saveButton.addActionListener(e -> saveImage());
         {
            toolPanel = new JPanel();
            toolPanel.setBorder(new LineBorder(new java.awt.Color(0, 0, 0)));
            panel.add(toolPanel, STRINGS[12]);
            toolPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 5, 0));
            widthSpinner = new JSpinner();
            // The list holds widths 1 to 60, since the range end is exclusive; setValue must be
            // given a value from the list, or SpinnerListModel rejects it.
            SpinnerListModel widthModel = new SpinnerListModel(
                  IntStream.range(1, 61).boxed().collect(Collectors.toList()));
            widthSpinner.setModel(widthModel);
            widthSpinner.setValue(settings.width);
            // Not focusable, so key strokes keep reaching the dialog's handleKey.
            widthSpinner.setFocusable(false);
            this.toolPanel.add(widthSpinner);
            widthSpinner.addChangeListener(e -> settings.width = (int) widthModel.getValue());
            heightSpinner = new JSpinner();
            SpinnerListModel heightModel = new SpinnerListModel(
                  IntStream.range(8, 80).boxed().collect(Collectors.toList()));
            heightSpinner.setModel(heightModel);
            heightSpinner.setValue(settings.height);
            heightSpinner.setFocusable(false);
            this.toolPanel.add(heightSpinner);
            heightSpinner.addChangeListener(e -> settings.height = (int) heightModel.getValue());
            widthLabel = new JLabel(STRINGS[20]);
            this.toolPanel.add(widthLabel);

            color1Button = new ColorPickerPanel();
            toolPanel.add(color1Button);
            color1Button.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            color1Button.setAwtColor(settings.color1);
            color1Button.addActionListener(e -> settings.color1 = color1Button.getAwtColor());
            color2Label = new JLabel(STRINGS[10]);
            toolPanel.add(color2Label);

            color2Button = new ColorPickerPanel();
            toolPanel.add(color2Button);
            color2Button.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 0));
            color2Button.setAwtColor(settings.color2);
            color2Button.addActionListener(e -> settings.color2 = color2Button.getAwtColor());
            color2Caption = new JLabel(STRINGS[17]);
            toolPanel.add(color2Caption);
            menuBar = new JMenuBar();
            toolPanel.add(menuBar);

         }
         panel.add(saveButton, STRINGS[31]);
         contentPanel.add(canvas, STRINGS[0]);
         setBounds(100, 100, 1073, 767);
      }
      // Created last, so a non-null progressBar tells updateControls that buildUi completed.
      progressBar = new JProgressBar(0, 100);
      contentPanel.add(progressBar, STRINGS[30]);
      updateControls();
   }

   private boolean saveImage() {
      // If no file is bound and the chooser returns null, whether from cancel or error, nothing is
      // written and the method returns false.
      Path target = sourceFile == null ? chooseSaveFile() : sourceFile;
      if (target == null) {
         return false;
      }
      Path folder = target.getParent();
      // The folder is created before writing so that a fresh workspace path works; the format is
      // chosen from the target file.
      AppPaths.ensureDirectory(folder);
      BufferedImage finalImage = renderImage();
      ImageFormat format = ImageFormat.formatOf(target.toFile());
      ImageUtils.writeImage(finalImage, target, format);
      return true;
   }

   private Path chooseSaveFile() {
      Path result;
      try {
         Path folder = resolveDefaultPath();
         String fileName = buildFileName();
         String title = Messages.getText(STRINGS[28]);
         // Turned back on after the try, on the normal path and the exception path alike.
         interactive = false;
         result = AppFileChooser.chooseFile(title, folder, fileName, this, 0,
                                            Arrays.asList(ImageFormat.JPG.toSelection(),
                                                          ImageFormat.PNG.toSelection()),
                                            true);
      } catch (Exception e) {
         Log.logger.error(Log.traceOf(e));
         result = null;
      }
      interactive = true;
      return result;
   }

   /**
    * Draws onto a new image of the same size and type, so the original image stays unannotated.
    */
   private BufferedImage renderImage() {
      BufferedImage canvas = new BufferedImage(image.getWidth(), image.getHeight(),
                                               image.getType());
      Graphics g = canvas.createGraphics();
      g.drawImage(image, 0, 0, null);
      // An identity transform draws shapes in image coordinates, ignoring the on-screen
      // viewTransform.
      final AffineTransform viewTransform = new AffineTransform();
      for (Object obj : shapes) {
         Annotation shape = (Annotation) obj;
         shape.draw(g, viewTransform, false);
      }
      g.dispose();
      return canvas;
   }


   /**
    * The workspace root is located for the current environment location and BASE_DIR is appended;
    * any failure logs and falls back to AppPaths.fallbackPath.
    */
   protected Path resolveDefaultPath() {
      Path folder;
      try {
         Location location = AppEnvironment.current().getLocation();
         folder = listener.getWorkspace().getRoot().locate(location).resolve(BASE_DIR);
      } catch (Exception e) {
         Log.logger.error(Log.traceOf(e));
         folder = AppPaths.fallbackPath;
      }
      return folder;
   }

   /**
    * Uses STRINGS[27] as the prefix, or the document's name plus a space when the document is a
    * Workspace, followed by the current date formatted with pattern STRINGS[15]; a failure while
    * reading the name keeps the default prefix.
    */
   private String buildFileName() {
      String infix = STRINGS[27];
      if (document instanceof Workspace) {
         try {
            Location location = AppEnvironment.current().getLocation();
            location.touch();
            Workspace root = (Workspace) document;
            infix = root.getDocumentData().getName() + " ";
         } catch (Exception e) {
            Log.logger.error(Log.traceOf(e));
         }
      }
      return infix + DateFormatter.format(STRINGS[15]);
   }

   /**
    * d is a fraction, so 0.42 shows as 42 on the bar.
    */
   public void setProgress(boolean b, double d) {
      progressVisible = b;
      progress = d;
      updateControls();
   }


   public Path getLastSaveDir() {
      return lastSaveDir;
   }

   public void setLastSaveDir(Path dir) {
      lastSaveDir = dir;
   }


   /**
    * Pushes a caption shape with the task text at (5, 5), then selects the circle tool, so the
    * caption lies beneath any shape drawn next.
    */
   public void startTask(String task, Path sourceFile, Future<?> job) {
      setTitle(CollectionUtils.format(STRINGS[23], task));
      this.sourceFile = sourceFile;
      TextAnnotation shape = new TextAnnotation(this);
      shape.configure(task, new Point2D.Double(5.0, 5.0), java.awt.Color.BLACK, OVERLAY_COLOR);
      shape.setFontSize(100);
      shapes.push(shape);
      selectTool(AnnotationTool.CIRCLES);
      updateControls();
      // Only an unfinished previous job is cancelled, with interruption, before the new one
      // replaces it.
      if (pendingTask != null && !pendingTask.isDone()) {
         pendingTask.cancel(true);
      }
      pendingTask = job;
      if (Logger2.current() != null) {
         setStatusMessage("");
      }
   }

   public Annotation selectTool(AnnotationTool tool) {
      String message = getStatusMessage();
      // The top shape is reused only if it reports isActive false and has the requested tool, so
      // picking RECTANGLES twice without drawing leaves a single rectangle on the stack.
      boolean isNew = shapes.isEmpty() || shapes.peek().isActive() || shapes.peek().getTool() != tool;
      // Each case stops after its own tool only while a status message is set; with a null
      // message, control falls through into the later cases. NOTHING then leaves activeTool as it
      // was.
      switch (tool) {
         case NOTHING:
            if (message != null) {
               break;
            }
            // falls through
         case ARROWS:
            if (isNew) {
               shapes.push(new ArrowTool(this));
            }
            activeTool = (ArrowTool) shapes.peek();
            if (message != null) {
               break;
            }
            // falls through
         case CIRCLES:
            if (isNew) {
               shapes.push(new CircleTool(this));
            }
            activeTool = (CircleTool) shapes.peek();
            if (message != null) {
               break;
            }
            // falls through
         case RECTANGLES:
            if (isNew) {
               shapes.push(new RectangleTool(this));
            }
            activeTool = (RectangleTool) shapes.peek();
            if (message != null) {
               break;
            }
            // falls through
         case TEXTS:
            if (isNew) {
               shapes.push(new TextAnnotation(this));
            }
            activeTool = (TextAnnotation) shapes.peek();
            break;
         default:
            break;
      }
      awaitingShape = false;
      updateControls();
      int code = 0;
      if (activeTool != null) {
         code = activeTool.getCursorType();
      }
      // A null activeTool gives cursor type 0, the default cursor.
      setCursor(new Cursor(code));
      return activeTool;
   }

   /**
    * Drops every shape whose isActive is false, keeps the rest in order, then clears activeTool
    * and awaitingShape so no removed shape stays selected.
    */
   public void removeInactiveShapes() {
      if (shapes.isEmpty()) {
         return;
      }
      for (Iterator<Annotation> iter = shapes.iterator(); iter.hasNext(); ) {
         Annotation a = iter.next();
         if (!a.isActive()) {
            iter.remove();
         }
      }
      revalidate();
      repaint();
      awaitingShape = false;
      activeTool = null;
      updateControls();
   }


   public void close() {
      setVisible(false);
      if (listener != null) {
         listener.unregister(this);
      }
   }


   /**
    * Every control's visibility comes from the current tool's flags, and getCurrentTool never
    * returns null, which the calls below need.
    */
   void updateControls() {
      String message = getStatusMessage();
      if (progressBar == null) {
         return;
      }
      AnnotationTool tool = getCurrentTool();
      this.widthSpinner.setVisible(tool.usesWidth());
      this.heightSpinner.setVisible(tool.usesHeight());
      this.widthLabel.setVisible(tool.usesWidth() || tool.usesHeight());
      this.color1Button.setVisible(tool.usesColor1());
      this.color2Label.setVisible(tool.usesColor1());
      this.color2Button.setVisible(tool.usesColor2());
      this.color2Caption.setVisible(tool.usesColor2());
      this.menuBar.setVisible(tool.usesMenu());
      if (sourceFile != null) {
         // With a bound file, the button is disabled while the progress bar is visible and below
         // 5%, for example at 0.03, and comes back at 0.05; otherwise it shows STRINGS[22] plus
         // the file name, which a null status message replaces with STRINGS[18].
         if (progressVisible && progress < 0.05 && message != null) {
            saveButton.setText(STRINGS[11]);
            saveButton.setEnabled(false);
         } else {
            saveButton.setText(STRINGS[22] + sourceFile.getFileName());
            saveButton.setEnabled(true);
            if (message == null) {
               saveButton.setText(STRINGS[18]);
            }
         }
      } else {
         saveButton.setText(STRINGS[18]);
      }
      toolPanel.revalidate();
      toolPanel.repaint();
      progressBar.setVisible(progressVisible);
      // Truncates to a whole percentage, so 0.426 becomes 42.
      progressBar.setValue((int) (100.0 * progress));
      canvas.repaint();
   }

   public static DoublePoint toPoint(Point2D point) {
      return new DoublePoint(point.getX(), point.getY());
   }

   /**
    * Updates both the widget and the shared settings, so later dialogs open with this colour too.
    */
   public void setColor1(java.awt.Color c) {
      color1Button.setAwtColor(c);
      settings.color1 = c;
   }

   public java.awt.Color getColor1() {
      return settings.color1;
   }

   public void setColor2(java.awt.Color c) {
      color2Button.setAwtColor(c);
      settings.color2 = c;
   }

   public java.awt.Color getColor2() {
      return settings.color2;
   }

   public void setWidth(int w) {
      widthSpinner.setValue(w);
      settings.width = w;
   }

   public int getSelectedWidth() {
      return settings.width;
   }

   public void setHeight(int h) {
      heightSpinner.setValue(h);
      settings.height = h;
   }

   public int getSelectedHeight() {
      return settings.height;
   }

   /**
    * Reads the widget rather than settings, and the two agree as long as changes go through the
    * listener or setHeight.
    */
   public int readHeightSpinner() {
      return ((Integer) heightSpinner.getValue()).intValue();
   }

   @Override
   public boolean handleKey(KeyEvent ke) {
      String message = getStatusMessage();
      // Starts from whether this window is active, so unprocessed events are still consumed while
      // the dialog has focus.
      boolean handled = isActive();
      if (ke.getID() == KeyEvent.KEY_PRESSED && interactive) {
         // A text annotation sees the key first, and its answer replaces handled; Escape, Ctrl+Z
         // and Delete then force handled to true.
         if (activeTool instanceof TextAnnotation) {
            TextAnnotation shape2 = (TextAnnotation) activeTool;
            handled = shape2.handleKeyEvent(ke);
         }
         if (ke.getKeyCode() == KeyEvent.VK_ESCAPE) {
            if (activeTool == null) {
               toolGroup.clearSelection();
            }
            if (activeTool != null || message == null) {
               // The tool is read before removeInactiveShapes clears activeTool.
               AnnotationTool tool = activeTool.getTool();
               removeInactiveShapes();
               if (awaitingShape) {
                  selectTool(tool);
               }
            }
            updateControls();
            handled = true;
         }
         // Ctrl+Z is only logged and consumed; no shape is removed.
         if (ke.getKeyCode() == KeyEvent.VK_Z && ke.isControlDown()) {
            Log.logger.debug(STRINGS[29]);
            handled = true;
         }
         if (ke.getKeyCode() == KeyEvent.VK_DELETE) {
            if (activeTool != null && awaitingShape) {
               removeShape(activeTool);
            }
            handled = true;
         }

         revalidate();
         repaint();
      }
      if (handled) {
         ke.consume();
      }
      return handled;
   }

   /**
    * Returns null when the pointer is outside the canvas; otherwise the mouse at (50, 40) gives
    * the 10 by 10 rectangle at (40, 30).
    */
   public Rectangle2D getMouseBounds() {
      float width = 20;
      float height = 20;
      Point2D position = canvas.getMousePosition();
      if (position != null) {
         return new Rectangle2D.Double(position.getX() - width / 2, position.getY() - height / 2,
                                       width / 2, height / 2);
      }
      return null;
   }

   private void removeShape(Annotation shape) {
      shapes.remove(shape);
   }

   /**
    * Showing registers with the listener and, while a status message is set, returns at once. With
    * a null message, control falls through, so the registration is undone and the pending task
    * cancelled before the dialog appears. Hiding always unregisters and cancels an unfinished
    * task.
    */
   @Override
   public void setVisible(boolean flag) {
      String message = getStatusMessage();
      if (flag) {
         listener.register(this);
         if (message != null) {
            super.setVisible(flag);
            return;
         }
      }
      listener.unregister(this);
      if (pendingTask != null && !pendingTask.isDone()) {
         pendingTask.cancel(true);
      }
      super.setVisible(flag);
   }

   /**
    * Maps "no tool" to NOTHING so callers never need a null check.
    */
   public AnnotationTool getCurrentTool() {
      return activeTool == null ? AnnotationTool.NOTHING : activeTool.getTool();
   }

   /**
    * Static, so one message is shared by every dialog; selectTool, updateControls, handleKey and
    * setVisible branch on whether it is null.
    */
   public static void setStatusMessage(String m) {
      ImageAnnotationDialog.statusMessage = m;
   }

   public static String getStatusMessage() {
      return ImageAnnotationDialog.statusMessage;
   }

}
