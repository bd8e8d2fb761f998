package unnamed;

import java.util.Objects;

public class ResourceKey implements FileFilter2
{
   final Mode2 type;
   final boolean temporary;
   final String name;
   final Document2 context;
   
   /**
    * @param context
    * @param name
    * @param type
    * @param temporary
    */
   public ResourceKey(final Document2 context, final String name, final Mode2 type,
                      final boolean temporary)
   {
      super();
      this.context = context;
      this.name = name;
      this.type = type;
      this.temporary = temporary;
   }
   
   @Override
   public boolean equals(final Object obj)
   {
      if (!(obj instanceof ResourceKey))
         return (false);
      
      ResourceKey ckey = (ResourceKey) obj;
      
      if (temporary || ckey.temporary)
         return (false);
      
      if (!type.equals(ckey.type))
         return (false);
      
      if (!name.equals(ckey.name))
         return (false);
      
      if (!context.isSameAs(ckey.context))
         return (false);
      
      return (context.isFlipped() == ckey.context.isFlipped());
   } // end equals(o)

   /** The extension of the named resource's file, with its dot (".png"); empty when the name has none. */
   @Override
   public String getExtension()
   {
      int dot = name.lastIndexOf('.');
      return (dot >= 0) ? name.substring(dot) : "";
   }

   @Override
   public int hashCode()
   { return (Objects.hash (context, name, type)); }


}
