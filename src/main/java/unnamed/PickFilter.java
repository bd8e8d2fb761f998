/*
 * Accepts a pick target only when it is an Attachment that accepts the stored Flags context.
 */
package unnamed;

import java.util.function.Predicate;

class PickFilter implements Predicate<PickTarget> {

  private final Flags context;

  PickFilter(Flags context) {
    this.context = context;
  }

  @Override
  public boolean test(PickTarget target) {
    if (target instanceof Attachment) {
      Attachment attachment = (Attachment) target;
      return attachment.accepts(context);
    }
    // Null and non-Attachment targets are always rejected.
    return false;
  }
}
