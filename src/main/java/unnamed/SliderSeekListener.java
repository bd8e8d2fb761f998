/*
 * On every slider change, passes the slider's value to the owner's node through updateAt.
 */
package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

class SliderSeekListener implements ChangeListener {

   final ParameterFrame owner;
   private final long offset;

   SliderSeekListener(ParameterFrame owner, long offset) {
      this.owner = owner;
      this.offset = offset;
   }

   @Override
   public void stateChanged(ChangeEvent event) {
      int value = ((JSlider) event.getSource()).getValue();
      // The value is scaled by 1000 in int arithmetic and then widened and shifted by the fixed
      // offset; a value of 3 with an offset of 500 gives 3500.
      this.owner.node.updateAt(0L, value * 1000 + this.offset, null, false);
   }
}
