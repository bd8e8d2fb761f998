package unnamed;

import annotation.Nullable2;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.ImageIcon;

public class IconResources {

  private final static String iconName;
  private static String basePath;
  private final static String iconNameLight;
  private final static String iconNameDark;

  private final static String fileExtension;
	
  private final static String labelText;

  private final static String extraLabel;
  private final static String extraNote;
  private final static String extraHint;
  private final static String fallbackName;

  public static Class<IconResources> 
  	getOwnerClass(){
	    return IconResources.class;
	 }

  /**
   * Returns the url for the supplied relative icon path.
   * @param iconPath A prefix to the icon path
   * @param iconName The icon file name itself.
   * @return null if the filename is null or other errors
   */
  public static URL getUrlForPathParts(final String iconPath, final String iconName){
      return getPrefixedUrl(iconPath + iconName);
  }

  @Nullable2
  public static URL getResourceUrl( String resourcePath ) {
	  if ( resourcePath == null ) return null ;

	  if ( DebugFlags.isEnabled() && resourcePath.contains(strings[29])) {
		  Log.logger.error( strings[1] + resourcePath ) ;		  
	  }

	  if ( resourcePath.startsWith("")) {
		  resourcePath = resourcePath.substring(1) ;
	  }
	  URL url = getOwnerClass().getClassLoader().getResource(  resourcePath ) ;
	  return url ;
  }

  /**
   * Returns the url for the relative icon path, with the base path prepended.
   * @param iconPath A prefix to the icon path
    * @return null if the filename is null or other errors
   */
  @Nullable2
  public static URL getPrefixedUrl( String iconPath )  {
	  if (iconPath == null ) return null;        

	  URL url = getResourceUrl(basePath + iconPath );
	  return url ;
  }

  /**
   * Returns the url for the supplied path, with the base path prepended.
   * @param anchorPath the path of the resource.
   */
  @Nullable2
  public static URL getUrlForPath(final Path anchorPath) {	  
	  return getPrefixedUrl(AppPaths.toPathString(anchorPath));
  }

  /**
   * Returns the url for the supplied resource path.
   * @param anchorPath the path of the resource.
   */
  @Nullable2
  public static URL getResourceUrlForPath(final Path anchorPath) {
	  return getResourceUrl(AppPaths.toPathString(anchorPath));
  }

  public static URL getPlainUrl() {
	  return getPrefixedUrl( strings[20] ) ;
  }

  public static URL getThemedUrl( boolean isDarkTheme ) {
	  URL url = null ;
	  DialogRegistry app = DialogRegistry.getInstance() ;
	  if ( app != null && app.usesAlternateIcons() ) {
		  url = ( isDarkTheme ) 
				  ? getPrefixedUrl( strings[0] )
				  : getPrefixedUrl( strings[7] ) ;
	  }
	  else {
		  url = ( isDarkTheme ) 
				  ? getPrefixedUrl( strings[33] )
				  : getPrefixedUrl( strings[18] ) ;		  
	  }
	  return url ;
  }

  public static URL getDefaultUrl() {
	  DialogRegistry app = DialogRegistry.getInstance() ;
	  URL urfl = ( app == null ) 
			  ? getPrefixedUrl( strings[34] )
	  		  : ( app.usesAlternateIcons() )
					  ? getPrefixedUrl( strings[24] )
					  : getPrefixedUrl( strings[32] ) ;

	  return urfl ;
  }

  public static Icon getPlainIcon(){
	  URL iconUrl = getPlainUrl() ;
	  return  new javax.swing.ImageIcon( iconUrl ) ;        
  }
  
  public static Icon getThemedIcon( boolean isDarkTheme ) {
	  URL iconUrl = getThemedUrl( isDarkTheme ) ;
	  return  new javax.swing.ImageIcon( iconUrl ) ;        
  }

  public static Icon getDefaultIcon() {
	  URL urfl = getDefaultUrl() ;
	  return  new javax.swing.ImageIcon( urfl ) ;        
  }

  
  public static final String 
  	getLabel() {
	  return strings[15] ;
  }

  /**
   * @return the base path prepended to relative icon paths.
   */
  public static String 
  	getBasePath() {
	  return basePath;
  }
  
  public static void 
  	setBasePath( String baseUrl ) {
	  basePath = baseUrl ;
  }
  /**
   * Returns a url for the supplied file name, reporting failures.
   * @param fileName Name of the file to find.
   * @return the fallback url if the file is not found or an error 
   */
  @Deprecated
  public static URL findIconUrl( String fileName ) {
    return findUrl( fileName, true );
  }
  
  /**
   * Returns a url for the supplied icon or data file, looked up first under the
   * base path and then on the file system.
   * @param theFile Name of the file to find.
   * @param report whether failures are logged as errors
   * @return the fallback url if the file is not found or an error 
   */
  @SuppressWarnings("deprecation")
@Deprecated
  public static URL findUrl( String theFile, boolean report ) {
      Logger2[] fallbackList = getFallbacks() ;
      URL rurl = IconResources.getPrefixedUrl( theFile );
      resolve: {
          if ( rurl != null ) {
              rurl = canonicalUrl( basePath, theFile, rurl, report );
              if ( fallbackList != null ) break resolve;
          }
          try {
              if ( theFile != null ) rurl = new File(theFile).toURI().toURL() ;
          } catch (MalformedURLException e) {
              //not or bad URL
              Log.logger.debug(
            		  Log.describe(
            				  e));
          }
          if ( rurl != null ) {
              if ( !strings[16].equals(rurl.getProtocol()) ) break resolve;
              rurl = canonicalUrl( basePath, theFile, rurl, true );
              if ( fallbackList != null ) break resolve;
          }
          rurl = getBaseUrl() ;
          if ( report ) {
              if ( theFile != null ) {
                  Log.logger.error(strings[5]+ basePath + theFile) ;
                  if ( fallbackList == null ) 
                	  Log.logger.error(strings[30]+ basePath ) ;
              }
              else {
                  Log.logger.error(strings[30]+ basePath ) ;
              }
          }
          StackTraceElement[] st = Thread.currentThread().getStackTrace() ;
          for ( int i = 0; i < st.length; i++) {
              String traceBit = st[i].toString() ;
              if ( traceBit.indexOf("") > -1 )  
            	  traceBit = traceBit.substring(traceBit.indexOf(""), traceBit.length()) ;
              if ( Log.logger != null ) {
            	  Log.logger.log(Log.traceLevel, strings[3]+ traceBit) ;
            	  if ( fallbackList != null ) continue ;
              }
              System.err.println(strings[4]+ traceBit) ;
          }
      }
	  if ( Logger2.getActive() != null ) setFallbacks( new Logger2[5] ) ;
	  return rurl;
  }
  
private static URL canonicalUrl( String folder, String name, URL url, boolean reportErrors ) {
    File f = null ;
    try {
        f = new File( url.getFile() ) ;
        String actualName = new File( url.getFile() ).getCanonicalFile().getName() ;
              
        if (!f.getName().equals( actualName ) ) {
            if ( reportErrors ) Log.logger.error(strings[14]+ folder+ name+ strings[9]+actualName) ;	            	
  			url = getOwnerClass().getClassLoader().getResource(folder + strings[27]) ;
        }
    	
    } catch (IOException ex) {
    	if ( reportErrors )
    		Log.logger.error(strings[2]+ folder+ name+ strings[17]+ex.getMessage()) ;
	  	
		url = getOwnerClass().getClassLoader().getResource(folder + strings[27]) ;
	}
  	
  	return url;
  }

  public static URL getBaseUrl() {
		return getOwnerClass().getClassLoader().getResource(basePath + strings[27]) ;
	}

  @Deprecated
public static URL findFileUrl( String name ) {
	  URL rurl = null;
    Logger2[] fallbackList = getFallbacks() ;
      try {
          if ( name != null ) rurl = new File( name ).toURI().toURL() ;
      }
      catch (java.net.MalformedURLException e) {
    	  Log.logger.debug( Log.describe(e)) ;    	  
      }
      if ( rurl != null ) {
        if ( !strings[19].equals(rurl.getProtocol()) ) return rurl ;
        try {
            File f = new File( rurl.getFile() ) ;
            String actualName = new File( rurl.getFile() ).getCanonicalFile().getName() ;
            
            if (!f.getName().equals( actualName ) ) {
                Log.logger.error(strings[11]+ name+ strings[28]+actualName) ;
				rurl = getPrefixedUrl(basePath + strings[27]);            	
            }
            return rurl ;
        	
        } catch (IOException e) {
            Log.logger.error(strings[21]+ name+ strings[12]+e.getMessage()) ;

			rurl = getPrefixedUrl(basePath + strings[27]);
            if ( fallbackList != null ) return rurl ;
            Logger2.print("");
        }
		
      }
      rurl = getPrefixedUrl(basePath + strings[27]);
      if ( name != null ) Log.logger.error(strings[25]+ basePath+ name) ;            	
    	
      return rurl;
  }

	/**
     * @param f The fallbacks to set.
     */
    public static void setFallbacks( Logger2[] f ) {
        fallbacks = f;
    }
    /**
     * @return Returns the fallbacks.
     */
    public static Logger2[] getFallbacks() {
        return fallbacks;
    }

	private static Logger2[] fallbacks ;

	private static final String[] strings ;
		
	static { 
		String[] decoded = new String[36] ;
		int count = 0 ;
		setFallbacks( new Logger2[1] ) ;

		// Two encoded blocks of length-prefixed segments; each segment is XOR-masked
		// with the block key combined with a repeating 7-value pattern
		String data = "" ;
		int segmentLength = '%' ;
		int blockKey = 28 ;
		boolean secondBlock = false ;
		int pos = -1 ;
		while ( true ) {
			pos++ ;
			char[] c = data.substring( pos, pos + segmentLength ).toCharArray() ;
			for ( int r = 0; r < c.length; r++ ) {
				int mask ;
				switch ( r % 7 ) {
					case 0: mask = 48 ; break ;
					case 1: mask = 98 ; break ;
					case 2: mask = 117 ; break ;
					case 3: mask = 98 ; break ;
					case 4: mask = 70 ; break ;
					case 5: mask = 56 ; break ;
					default: mask = 59 ; break ;
				}
				c[r] = (char) ( c[r] ^ ( blockKey ^ mask ) ) ;
			}
			decoded[count++] = new String( c ).intern() ;
			pos += segmentLength ;
			if ( pos < data.length() ) {
				segmentLength = data.charAt( pos ) ;
			} else if ( !secondBlock ) {
				data = "" ;
				segmentLength = '\u0016' ;
				blockKey = 75 ;
				secondBlock = true ;
				pos = -1 ;
			} else break ;
		}
		strings = decoded ;
		iconName = decoded[6] ;
		extraNote = decoded[31] ;
		iconNameDark = decoded[8] ;
		extraHint = decoded[35] ;
		extraLabel = decoded[23] ;
		labelText = decoded[10] ;
		fileExtension = decoded[26] ;
		fallbackName = decoded[27] ;
		iconNameLight = decoded[13] ;
		basePath = decoded[22] ;
	}

    private static IOException unwrap(IOException e) {
		return e;
	}

}
