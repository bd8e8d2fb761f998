package unnamed;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import javax.swing.JRadioButton;
import javax.swing.JSlider;

import org.junit.jupiter.api.Test;

/** The 3D settings of the viewer window: a radio or slider writes the settings of the active scene node (the site view). */
class Settings3DTest {

	@Test
	void radioAndSliderWriteTheActiveSceneNodesSettings() throws Exception {
		ViewerWindow window = ViewerFixture.window();
		SettingsDialog2[] dialog = new SettingsDialog2[1];
		ViewerFixture.onEdt(() -> dialog[0] = window.getMap().getSettingsDialog());
		try {
			XmlSettings settings = ViewerFixture.env().getActiveSceneNode().getView3d().getMetadata().getSettings();
			List<JRadioButton> radios = PlannerFixture.find(dialog[0].getContentPane(), JRadioButton.class);
			// units, grade, slope: the grade radio shows the labels instead of the grid
			ViewerFixture.onEdt(radios.get(1)::doClick);
			assertTrue(settings.isShowLabels());
			assertFalse(settings.isShowGrid());
			ViewerFixture.onEdt(radios.get(0)::doClick);
			assertTrue(settings.isShowGrid());
			JSlider height = PlannerFixture.find(dialog[0].getContentPane(), JSlider.class).get(0);
			int value = height.getValue() == height.getMaximum() ? height.getMinimum() : height.getMaximum();
			ViewerFixture.onEdt(() -> height.setValue(value));
			assertEquals(value / 100f, settings.getScale(), 1e-5, "the slider is in centimetres");
		} finally {
			ViewerFixture.onEdt(dialog[0]::dispose);
		}
	}

	@Test
	void theEffectTabMatchesItsPresetToTheStoredValues() throws Exception {
		AppContext4 env = ViewerFixture.env();
		AppBase base = env.getBase();
		// the values of the medium and the small preset; the effect's scale was never chosen
		Object[][] stored = { { 0f, 25.0, PresetLevel.MEDIUM }, { -0.5f, 10.0, PresetLevel.SMALL } };
		try {
			for (Object[] values : stored) {
				base.setOpacity((Float) values[0], false);
				base.setStrength((Double) values[1], false);
				ViewerFixture.onEdt(() -> {
					EffectSettingsPanel panel = new EffectSettingsPanel(env);
					DialogWatcher.find(panel, javax.swing.JCheckBox.class).doClick();
					assertEquals(values[2], DialogWatcher.find(panel, javax.swing.JComboBox.class).getSelectedItem());
				});
			}
		} finally {
			for (String key : new String[] { "effectOpacity", "effectStrength", "effectEnabled", "effectScale", "effectColor" })
				base.getConfig().remove(key);
		}
	}
}
