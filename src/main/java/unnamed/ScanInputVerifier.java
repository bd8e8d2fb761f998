package unnamed;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;

/**
 * Checks the fields of a scan import dialog as the focus leaves them: a coordinate must be a number; the dialog
 * then checks all its inputs again (its Run button).
 */
class ScanInputVerifier extends InputVerifier {

	final ScanImportDialog owner;

	ScanInputVerifier(ScanImportDialog owner) {
		this.owner = owner;
	}

	@Override
	public boolean verify(JComponent input) {
		if (input instanceof javax.swing.JFormattedTextField field
				&& Double.isNaN(NumberParser.parse(field.getText()).doubleValue()))
			return false;
		if (!(input instanceof JTextField) || !((JTextField) input).getText().isEmpty())
			owner.validateInputs();
		return true;
	}
}
