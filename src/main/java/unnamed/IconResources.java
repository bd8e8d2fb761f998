package unnamed;

import Registry2.Nullable2;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.UIManager;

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

	  if ( resourcePath.startsWith("/")) {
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

  /** The url of the resource (an icon or image file), looked up as {@link #getPrefixedUrl}. */
  public static URL getResource( String name ) {
	  return getPrefixedUrl( name ) ;
  }

  /** The program's logo, in the dark or light theme's form: {@link #getThemedIcon}; null when it is missing. */
  public static Icon getLogo( boolean isDarkTheme ) {
	  URL url = getThemedUrl( isDarkTheme ) ;
	  return url == null ? null : new ImageIcon( url ) ;
  }

  /** The icon of error messages. */
  public static Icon getErrorIcon() {
	  return UIManager.getIcon( "OptionPane.errorIcon" ) ;
  }

  /** The icon of messages about protected or locked projects: the lock icon, else the warning icon. */
  public static Icon getLockIcon() {
	  URL url = getPrefixedUrl( "icons/lock.png" ) ;
	  return url != null ? new ImageIcon( url ) : UIManager.getIcon( "OptionPane.warningIcon" ) ;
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
              if ( traceBit.indexOf("(") > -1 )  
            	  traceBit = traceBit.substring(traceBit.indexOf("("), traceBit.length()) ;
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
				rurl = getBaseUrl();            	
            }
            return rurl ;
        	
        } catch (IOException e) {
            Log.logger.error(strings[21]+ name+ strings[12]+e.getMessage()) ;

			rurl = getBaseUrl();
            if ( fallbackList != null ) return rurl ;
            Logger2.print("Fallback icon used for " + name);
        }
		
      }
      rurl = getBaseUrl();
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
		String data = "E\035\006\020)\013F\\\016F\0103API\014D\0376PB^\020\010\012?\011CM\014\002Jb\012WB\031 ~\033\032\021/VDI^\031\037.L\007[\027\035\026zE\007N\037\012\025)HF_\026S^\031o\037\007\0205P\007O\026\014\0351\004SD\033I\020;IB\014\021\017^\005\014^\010\012z\004%\037\035^\020e\035\006\020zJHX^\017\021/JC\026^\012Z\027\014\011?V\011\\\020\016$E\035\006\020)\013F\\\016F\0103API\014D\0376PB^\020\010\012?\011KE\031\001\012tTIK\017Z\027\014\011?V\012H\037\033\025tTIK\012\014\027\032^4EJI\032I\017a\007:\013(RBU^?\027?SB^\031{\014\006\020=\004DM\015\014^3J\007J\027\005\033zJFA\033S^\015\014\013\007\014?ECM\034\005\033`\004\020Z\027\014\011?V\012@\027\016\026.\012WB\031\035{\014\006\020=\004DM\015\014^3J\007^\033\032\021/VDI^\007\0377A\035\014\017E\023\010\031?W\010@\021\016\021tTIK\004J\027\005\033\021\014\035\010\0204KS\014\034\014^(AFHDI\032E\035\006\020)\013F\\\016F\0103API\014D\0223COXP\031\020=\003F\037\033\024E\035\006\020)\013F\\\016F\0103API\014G\0164C" ;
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
				data = "8HPGb\007P\011L_M-\007\030\036\011X@a\026J[\022\030FS\006`\012\003\016[HLt\\\002\015\032Z\006\0106Pm\\\177\005\025\002\036\022JQG~\\\021\013Y\021_d\026\007\036[\023Ha\007\025\011G_]h]\000\025N$=@RL-\035\037\017\011XFx\035\024W\011KZd\035\027[]VL-\025\021\027E\\Hn\030J[\004UYPN\021\022JQG~\\\035\022ZM@c\024^\013GY\013[@M\011\177\026\021\027EG\011\001'\0245F\036Ol\037\034\031H]B-\032\023\024G\036@cS\0228FNP\177\032\027\023]\036dt \005\011_[P\034\022JQG~\\\021\013Y\021_d\026\007\036[\023Mh\025\021\016EJ\007}\035\027\031\022JQG~\\\021\013Y\021_d\026\007\036[\023Ml\001\033UYPN\032\022JQG~\\\021\013Y\021_d\026\007\036[\023Zy\022\002\017\007NGj\0212JQG~S\022\002\011sP^\006\002\015LG" ;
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
