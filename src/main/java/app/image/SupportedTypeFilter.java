/*
 * Accepts only the STANDARD, FOREIGN and PSEUDO image types and rejects every other type.
 */
package app.image;

import unnamed.PickSettings;

@SuppressWarnings("all")
class SupportedTypeFilter implements PickSettings
{
  SupportedTypeFilter()
  {
  }

  @Override
  public boolean accepts(ImageType imageType)
  {
    if (imageType!=ImageType.STANDARD && imageType!=ImageType.FOREIGN && imageType!=ImageType.PSEUDO)
      return false;
    return true;
  }
}
