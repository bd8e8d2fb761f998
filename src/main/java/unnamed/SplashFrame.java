package unnamed;

import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.border.EtchedBorder;

import net.miginfocom.swing.MigLayout;

public class SplashFrame extends JFrame implements SplashView, KeyHandler {
	private static final long	serialVersionUID	= 1L;

	private AppContext			app;

	static IconResources				iconLoader;

	static boolean				started;

	private AppState				progressBar;

	private JLabel					statusLabel;

	@Override
	public void setStatus(String status) {
		this.statusLabel.setText(status + " ");
	}

	@Override
	public void setProgress(double percentage) {
		int max = this.progressBar.getProgressBar().getMaximum();

		int min = this.progressBar.getProgressBar().getMinimum();

		this.progressBar.getProgressBar().setValue((int) (min + (max - min) * percentage));
	}

	@Override
	public void dismiss() {
		this.setVisible(false);
	}

	/**
	 * Used to drag the window while it is undecorated
	 */
	static Point	dragPoint;

	public SplashFrame(AppContext app, String title, ConnectionInfo ci) {
		try {
			this.setIconImage(Toolkit.getDefaultToolkit().getImage(IconResources.getDefaultUrl()));
			this.app = app;

			Container c = this.getContentPane();
			this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

			this.setTitle(title);
			this.setUndecorated(true);
			SplashFrame.dragPoint = null;
			this.addMouseListener(new DragStartListener(this));
			this.addMouseMotionListener(new WindowDragListener(this));

			this.getContentPane().setLayout(new MigLayout("", strings[22], strings[44]));

			JPanel outer = new JPanel();
			outer.setBorder(new EtchedBorder(EtchedBorder.LOWERED, null, null));
			outer.setBackground(UIManager.getColor(strings[20]));
			c.add(outer, strings[21]);
			outer.setLayout(new MigLayout("", strings[3], strings[31]));

			JPanel infoPanel = new JPanel();
			try {
				outer.add(infoPanel, strings[1]);
				infoPanel.setLayout(new MigLayout("", strings[36], strings[7]));

				if (null == ci) {
					Log.LOGGER.error(strings[10]);
					System.exit(1);
				}
			} catch (IllegalArgumentException e) {
				throw e;
			}
			JLabel titleLabel = new JLabel(ci.getTitle());
			infoPanel.add(titleLabel, strings[32]);
			titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
			titleLabel.setFont(new Font(strings[19], Font.BOLD, 14));

			JLabel versionLabel = new JLabel(ci.getName() + strings[37] + ci.getVersion());

			infoPanel.add(versionLabel, strings[4]);
			versionLabel.setHorizontalAlignment(SwingConstants.CENTER);
			versionLabel.setFont(new Font(strings[13], Font.BOLD, 14));

			JLabel buildLabel = new JLabel(Translator.translate(strings[17]) + strings[5]
					+ ci.getVersion());

			infoPanel.add(buildLabel, strings[2]);
			buildLabel.setHorizontalAlignment(SwingConstants.CENTER);
			buildLabel.setFont(new Font(strings[13], Font.BOLD, 14));

			JPanel detailPanel = new JPanel();
			outer.add(detailPanel, strings[47]);
			detailPanel.setLayout(new MigLayout("", strings[48], strings[23]));

			JLabel versionLabel1 = new JLabel(
					Translator.translate(strings[34]));

			detailPanel.add(versionLabel1, strings[15]);
			versionLabel1.setFont(new Font(strings[0], Font.PLAIN, 10));

			JLabel versionPath = new JLabel(this.app.getInstallDirectory());
			detailPanel.add(versionPath, strings[9]);
			versionPath.setFont(new Font(strings[29], Font.PLAIN, 10));

			JLabel scriptLabel = new JLabel(
					Translator.translate(strings[24]));
			detailPanel.add(scriptLabel, strings[18]);
			scriptLabel.setFont(new Font(strings[29], Font.PLAIN, 10));

			JLabel path = new JLabel(ci.getLocationText());
			detailPanel.add(path, strings[45]);
			path.setToolTipText(path.getText());
			path.setFont(new Font(strings[29], Font.PLAIN, 10));
			path.setMaximumSize(new Dimension(450 - 20, 20));

			ActionFactory2.installOpenHandler(this, path, ci.getLocation());

			JLabel configurationLabel = new JLabel(
					Translator.translate(strings[39]));
			detailPanel.add(configurationLabel, strings[40]);
			configurationLabel.setFont(new Font(strings[29], Font.PLAIN, 10));

			Path defaultConfig = app.getConfigPath(ci, false);

			JLabel configurationPath = new JLabel(defaultConfig.toString());
			detailPanel.add(configurationPath, strings[11]);
			configurationPath.setToolTipText(configurationPath.getText());
			configurationPath.setFont(new Font(strings[29], Font.PLAIN, 10));
			configurationPath.setMaximumSize(new Dimension(450 - 20, 20));
			ActionFactory2.installOpenHandler(this, configurationPath, defaultConfig);

			JPanel iconPanel = new JPanel();
			iconPanel.setBorder(null);
			this.getContentPane().add(iconPanel, strings[14]);
			iconPanel.setLayout(new MigLayout("", strings[35], strings[30]));

			JLabel image = new JLabel("");
			image.setIcon(IconResources.getThemedIcon(false));

			iconPanel.add(image, strings[16]);

			Locale x = Translator.getLocale();
			String displayLanguage = x.getDisplayLanguage(x);

			JLabel lblLanguage = new JLabel();
			lblLanguage.setText(displayLanguage);
			lblLanguage.setHorizontalAlignment(SwingConstants.LEFT);
			lblLanguage.setFont(new Font(strings[13], Font.ITALIC, 9));
			iconPanel.add(lblLanguage, strings[27]);

			JLabel statusLabel = new JLabel();
			String status = Messages.format(strings[46], new Object[0]) + this.app.getEnvironment().getPlatform().getName()
					+ strings[25]
					+ VersionInfo2.getDescription() + strings[25]
					+ VersionInfo2.getBuildDate();
			if (Debug.SafeMode.isEnabled()) {
				status += strings[33] +
						Messages.format(strings[8], new Object[0])
						+ "";
			}
			statusLabel.setText(status);
			statusLabel.setHorizontalAlignment(SwingConstants.RIGHT);
			statusLabel.setFont(new Font(strings[13], Font.ITALIC, 9));
			iconPanel.add(statusLabel, strings[41]);

			JPanel progressPanel = new JPanel();
			this.getContentPane().add(progressPanel, strings[42]);
			progressPanel.setLayout(new MigLayout(strings[26], strings[43], strings[12]));

			this.statusLabel = new JLabel(strings[6]);
			this.statusLabel.setFont(new Font(strings[29], Font.ITALIC, 10));
			progressPanel.add(this.statusLabel, strings[28]);

			this.progressBar = new AppState();
			this.progressBar.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
			this.progressBar.getProgressBar().setBounds(10, 260, 348, 18);
			progressPanel.add(this.progressBar.getProgressBar(), strings[49]);
			this.setSize(516 - 8, 375);
			this.pack();

			// TODO: Does this work with multiple displays?
			this.setLocationRelativeTo(null);
			if (Debug.TOUCH_SCREEN.isEnabled()) {
				this.setAlwaysOnTop(true);
				this.toFront();
			}
		} catch (IllegalArgumentException | SecurityException e) {
			Log.LOGGER.error(e.getMessage());
			Log.LOGGER.info(strings[38]);
			System.exit(0);
		}
	}

	@Override
	public boolean handleKey(KeyEvent event) {
		return true;
	}

	private static final String[] strings;

	// Decodes the string table: each chunk is XOR-ed with a per-part key and a 7-value mask
	static {
		String[] decoded = new String[50];
		int count = 0;
		String data = " &I\"6\\\015\007*D\"y\013iTcO<6L\016\007*D\"y\013iVcO<6L1\006?(Z!.f\016\007*D\"y\013iUcO<6L1\002^o\0137;I<-R'\003a\006`\006?\022s\023\002f\0117.N+yV&\000*\016\007*D\"y\012iTcO<6L1";
		int dataLength = " &I\"6\\\015\007*D\"y\013iTcO<6L\016\007*D\"y\013iVcO<6L1\006?(Z!.f\016\007*D\"y\013iUcO<6L1\002^o\0137;I<-R'\003a\006`\006?\022s\023\002f\0117.N+yV&\000*\016\007*D\"y\012iTcO<6L1"
				.length();
		char chunkLength = '\u0006';
		int position = -1;
		int key = 13;
		boolean secondPart = false;
		while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int index = 0;
			do {
				int mask;
				switch (index % 7) {
				case 0:
					mask = 105;
					break;
				case 1:
					mask = 66;
					break;
				case 2:
					mask = 37;
					break;
				case 3:
					mask = 67;
					break;
				case 4:
					mask = 84;
					break;
				case 5:
					mask = 54;
					break;
				default:
					mask = 68;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			if ((position += chunkLength) < dataLength) {
				chunkLength = data.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			data = "82\032,9F1\023>N|8L7\023>N9/\016\0258V0k\030{Dq].$^#\004-\000a\001\00624[0$N\015\0258V0k\031{Fq].$^\010\0258V0k\031{F\014\0258V0k\031{F}\013|y\0054(S0/\010\0258V0k\031{G\00624[0$N\024\"8B(\015@>\0329\024>*J0\021/U)%M\015\0258V0k\031{Gq].$^\006-:H3<t\006-\000a\001\020t\010&/U6.J/L\003Vp\032\010\0373I9?Z{C\016\0258V0k\030{Fq].$^#\016\0258V0k\031{Fq].$^#\00624[0$N\004-\000a\001\004-\000a\001\016\0258V0k\031{Fq].$^#\003Vp\032\015?3I(*E7\027)S3%\023\010-\000a;9F,+\006-:H3<t\001V 52O0/\0115\031)\032/#F,V)R9kZ+\032<I4k^2\0309U+\01652T:\"N.\004<N5$Ga\010\0258V0k\031{D\016\0258V0k\030{Gq].$^#\016\0258V0k\031{Dq].$^#\006-:H3<t\012-\000a;9F,+\006g\016\0258V0k\030{Gq].$^#\012&1[(-F)\033g\032\015\0258V0k\031{Gq].$^\010-\000a;9F,+\016\0258V0k\031{Gq].$^#";
			dataLength = "82\032,9F1\023>N|8L7\023>N9/\016\0258V0k\030{Dq].$^#\004-\000a\001\00624[0$N\015\0258V0k\031{Fq].$^\010\0258V0k\031{F\014\0258V0k\031{F}\013|y\0054(S0/\010\0258V0k\031{G\00624[0$N\024\"8B(\015@>\0329\024>*J0\021/U)%M\015\0258V0k\031{Gq].$^\006-:H3<t\006-\000a\001\020t\010&/U6.J/L\003Vp\032\010\0373I9?Z{C\016\0258V0k\030{Fq].$^#\016\0258V0k\031{Fq].$^#\00624[0$N\004-\000a\001\004-\000a\001\016\0258V0k\031{Fq].$^#\003Vp\032\015?3I(*E7\027)S3%\023\010-\000a;9F,+\006-:H3<t\001V 52O0/\0115\031)\032/#F,V)R9kZ+\032<I4k^2\0309U+\01652T:\"N.\004<N5$Ga\010\0258V0k\031{D\016\0258V0k\030{Gq].$^#\016\0258V0k\031{Dq].$^#\006-:H3<t\012-\000a;9F,+\006g\016\0258V0k\030{Gq].$^#\012&1[(-F)\033g\032\015\0258V0k\031{Gq].$^\010-\000a;9F,+\016\0258V0k\031{Gq].$^#"
					.length();
			chunkLength = '\u0013';
			position = -1;
			key = 31;
			secondPart = true;
		}
		strings = decoded;
		SplashFrame.iconLoader = new IconResources();
	}
}
