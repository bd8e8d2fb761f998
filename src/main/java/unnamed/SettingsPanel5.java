/*
 * Presents five spinners that edit static Config tuning values, plus an apply button that copies
 * the spinner values back into Config. Each spinner starts from the current Config value and is
 * bounded by its model, so values outside the model's range cannot be entered through it. Labels
 * are translated through Translator from keys in the decoded string table, and the MigLayout
 * constraints come from the same table. Config stays unchanged until the button is pressed.
 */
package unnamed;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import net.miginfocom.swing.MigLayout;

public class SettingsPanel5 extends JPanel {
   private static final long serialVersionUID = 1L;

   public SettingsPanel5() {
      // Layout constraints are empty; the column and row constraints are slots of the string
      // table.
      setLayout(new MigLayout("", strings[7], strings[2]));

      JLabel mLabel = new JLabel(Translator.translate(strings[9]));
      // Integer range 3 to 10 in steps of 1; SpinnerNumberModel throws IllegalArgumentException if
      // Config.matchWindow lies outside it.
      SpinnerNumberModel mModel = new SpinnerNumberModel(Config.matchWindow, 3, 10, 1);
      final JSpinner mSpinner = new JSpinner();
      mSpinner.setModel(mModel);
      // Each add passes a MigLayout cell constraint from the string table to place the label and
      // its spinner.
      add(mLabel, strings[4]);
      add(mSpinner, strings[15]);
      
      
      JLabel scoreThresholdLabel = new JLabel(Translator.translate(strings[3]));
      // Mixing double and int bounds selects the double constructor, so this spinner yields Double
      // values from 0.05 to 1 in steps of 0.05.
      SpinnerNumberModel scoreThresholdModel = new SpinnerNumberModel(Config.scoreThreshold, 0.05, 1, 0.05);
      final JSpinner scoreThresholdSpinner = new JSpinner();
      scoreThresholdSpinner.setModel(scoreThresholdModel);
      add(scoreThresholdLabel, strings[14]);
      add(scoreThresholdSpinner, strings[11]);
      
      JLabel distThresholdLabel = new JLabel(Translator.translate(strings[5]));
      final JSpinner distThresholdSpinner = new JSpinner();
      SpinnerNumberModel distThreshModel = new SpinnerNumberModel(Config.distanceThreshold, 0.1, 1.0, 0.05);
      distThresholdSpinner.setModel(distThreshModel);
      add(distThresholdLabel, strings[1]);
      add(distThresholdSpinner, strings[17]);
      
      JLabel pipelineWorkersLabel = new JLabel(Translator.translate(strings[12]));
      final JSpinner pipelineWorkersSpinner = new JSpinner();
      // Allows 1 to 50 workers in steps of 1.
      SpinnerNumberModel pipelineWorkersModel = new SpinnerNumberModel(Config.pipelineWorkers, 1, 50, 1);
      pipelineWorkersSpinner.setModel(pipelineWorkersModel);
      add(pipelineWorkersLabel, strings[8]);
      add(pipelineWorkersSpinner, strings[16]);
      
      JLabel posterioriErrorLabel = new JLabel(Translator.translate(strings[10]));
      final JSpinner posterioriErrorSpinner = new JSpinner();
      // Shown multiplied by 1000 so small values fit a 0 to 10 range in 0.5 steps; for example,
      // 0.004 displays as 4.0.
      SpinnerNumberModel posterioriErrorModel = new SpinnerNumberModel(Config.posterioriError * 1000.0, 0, 10, 0.5);
      posterioriErrorSpinner.setModel(posterioriErrorModel);
      add(posterioriErrorLabel, strings[18]);
      add(posterioriErrorSpinner, strings[6]);
      
      JButton applyButton = new JButton(Translator.translate(strings[13]));
      applyButton.addActionListener( e -> {
               // Each cast must match the type its model produces: Integer for the match-window
               // and worker spinners, Double for the three decimal ones.
               int matchWin = (Integer) mSpinner.getValue();
               double scoreThreshold = (Double) scoreThresholdSpinner.getValue();
               double angleThreshold = (Double) distThresholdSpinner.getValue();
               int pipelineWorkers = (Integer) pipelineWorkersSpinner.getValue();
               // Undoes the display scaling: a shown 4.0 becomes 0.004 before it is stored.
               double posterioriError = (Double) posterioriErrorSpinner.getValue() / 1000f;
               Config.matchWindow = matchWin;
               // The doubles are narrowed to float as they are written into Config.
               Config.scoreThreshold = (float) scoreThreshold;
               Config.distanceThreshold = (float) angleThreshold;
               Config.pipelineWorkers = pipelineWorkers;
               Config.posterioriError = (float) posterioriError;
            }
           );
      add(applyButton, strings[0]);
   }

   /**
    * Assigned once by the static block below, before any constructor reads a label or constraint
    * from it.
    */
   private static final String[] strings;
   static {
      // Decodes the string table: two blobs of length-prefixed segments, each XOR-ed with its own key
      String[] array = new String[19];
      int index = 0;
      String blob = "d3_S|\03282\010d3_S|\03385\014\\\013hb\007vCZ\015nd\001\017T5\\M9\013lo$VL4Dtc\010d3_S|\03387\022C?@K=E{bvGW.Nko9_[\010d3_S|\03283\015\\\013hX.Do+0ZS0v\010d3_S|\03384\017J7G\\4Bv`vDV2Owp\027FvCP/_}u?\\M5\013}u$\\M|\003uj\177";
      int tiny = blob.length();
      // ring starts at -1 so the increment at the top of each pass skips the length character
      // before every later segment.
      int segmentLength = 8;
      int ring = -1;
      int key = 100;
      boolean secondBlob = false;
      int[] mask = {99, 50, 87, 91, 56, 79, 124};
      while (true) {
         ring++;
         char[] chs = blob.substring(ring, ring + segmentLength).toCharArray();
         int i = 0;
         do {
            // The first blob uses key 100 and the second uses key 111, each combined with mask[i %
            // 7].
            chs[i] = (char) (chs[i] ^ (key ^ mask[i % 7]));
            i++;
         } while (i < chs.length);
         array[index++] = new String(chs).intern();
         // A remaining character gives the next segment's length; at the end of a blob, control
         // falls through to switch blobs or stop.
         if ((ring += segmentLength) < tiny) {
            segmentLength = blob.charAt(ring);
            continue;
         }
         // Stops after the second blob; otherwise it resets ring, the segment length and the key
         // for that blob.
         if (secondBlob)
            break;
         blob = "o8TXw\0213=\020\\4HQ;I}i}O[%Kv~.\005M-HX.\010o8TXw\0203=\010o8TXw\0213<\010o8TXw\0213?\010o8TXw\0213>\010o8TXw\02038";
         tiny = blob.length();
         segmentLength = 8;
         ring = -1;
         key = 111;
         secondBlob = true;
      }
      strings = array;
   }
}
