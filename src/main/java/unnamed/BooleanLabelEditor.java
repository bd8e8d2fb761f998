/*
 * A Boolean setting that is fixed at false. setValue ignores its input, and getValue and the
 * default both return false. It offers no editor component and renders as an empty JLabel.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;

public class BooleanLabelEditor extends ValueSetting<Boolean> {
   public BooleanLabelEditor(SettingsContext settingsContext) {
      super(settingsContext);
   }

   @Override
   protected void setValue(Boolean value) {
   }

   @Override
   protected Boolean getDefaultValue() {
      return Boolean.FALSE;
   }

   @Override
   public Boolean getValue() {
      return Boolean.FALSE;
   }

   @Override
   protected JComponent createEditorComponent() {
      return null;
   }

   @Override
   public JComponent createRendererComponent() {
      return new JLabel();
   }


}
