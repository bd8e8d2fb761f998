package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

public class Exporter
{

    private static final String[] strings = new String[21];

    static
    {
        int next = decode( "p\0003?S)\011\005\00375Y~\010CN,9Y~\024M\017*4X~\001J\002<4N\016v\0069#Y:GC\00145Y,\024\012s\01748X?\023L\0016%\005\0319\"\034=\017D\000?4X~\006K\012x&]7\023VN>>N~\021D\00215]*\016J\000\004\013\0241!\034p\0003?S)\011\005\0309=U:\006Q\0077?\034-\023D\032=qS8G\011v\0009!O6\010QN\015k\001x4R*\025\\N>>N~\011v\0009!O6\010QN\025k\013/qJ;\025V\0077?\034?\021D\00740^2\002\012p\036x%S~\003D\032=\021\011N6>\034?\004Q\0077?\034*\006N\0136!q\006=qN;\001P\0359=\034)\006VN+4R*GQ\001x%T;GJ\03164N", '!', 28, 0 );
        decode( "\012\010$~]>HK\02346Z'\015\021\006A91\0230\013^\01080\023%\011A\0049\034\177\017<0\\&\006\012\02762Z5\011^\01080\023\"\034K\0252~\\7H\025y\0116,V5HL\016;:V#H]\000#=[4\032\025\012\02667G\"HL\016%~E0\004C\0056*Z>\006\014i\00090\\%HX\0046:\023\017\\\000;7W0\034C\0169p^>\014O\015i\00090\\%H]\000#=[q", '\u000e', 19, next );
        labelOne = strings[1];
        labelTwo = strings[2];
    }

    private static final ThreadFactory threadFactory =
            (Runnable r) -> {
                Thread t = new Thread(r);
                t.setName(strings[16]);
                return t;
            };

    private final ScheduledExecutorService scheduler;
    private final Map<String, WatchKey> watchKeys;
    private WatchService watchService;
    private EntryStore store;
    private DialogMode mode;
    private boolean closing;

    public static String labelOne;
    public static String labelTwo;
    /** The key the folder chosen in the preferences (the log folder) is watched under. */
    public static String primaryName = "preferences";

    private static final int FLAG_ONE = 1;

    private final AppContext3 context;


    /**
     * Decodes a sequence of length-prefixed chunks from {@code data} into {@link #strings},
     * starting at slot {@code start}; returns the next free slot.
     */
    private static int decode( String data, char firstLength, int key, int start )
    {
        int index = start;
        int length = firstLength;
        int pos = -1;
        while ( true )
        {
            pos++;
            char[] chars = data.substring( pos, pos + length ).toCharArray();
            for ( int i = 0; i < chars.length; i++ )
            {
                chars[i] = (char) ( chars[i] ^ ( key ^ mask( i ) ) );
            }
            strings[index++] = new String( chars ).intern();
            pos += length;
            if ( pos >= data.length() )
            {
                return index;
            }
            length = data.charAt( pos );
        }
    }

    private static int mask( int position )
    {
        switch ( position % 7 )
        {
        case 0:
            return 57;
        case 1:
            return 114;
        case 2:
            return 68;
        case 3:
            return 77;
        case 4:
            return 32;
        case 5:
            return 66;
        default:
            return 123;
        }
    }


    public Exporter( AppContext3 context )
    {
        Logger2[] logArr = EntryCache.getMarkers();
        scheduler = Executors.newSingleThreadScheduledExecutor( threadFactory );
        watchKeys = new HashMap<>();
        mode = DialogMode.DEFAULT;
        closing = false;
        this.context = context;

        Defaults defaultValues = Defaults.getInstance();
        ConfigValue configProperty = (ConfigValue) defaultValues.get( (Object) strings[19] );
        Object currentConfigValue = configProperty.getValue();
        String configString = currentConfigValue != null ? currentConfigValue.toString() : null;

        if ( configString != null )
        {
            this.mode = DialogMode.valueOf( configString );
            switch ( this.mode )
            {
            case DEFAULT:
            {
                this.mode = DialogMode.DEFAULT;
                if ( logArr != null ) { break; }
            }
            // fall through
            case MANDATORYVALIDATION:
            {
                this.mode = DialogMode.MANDATORYVALIDATION;
                this.store = new EntryStore( this, AppContext.getInstance(), configProperty, this.context );
                if ( logArr != null ) { break; }
            }
            // fall through
            case VALIDATION:
            {
                this.mode = DialogMode.VALIDATION;
                this.store = new EntryStore( this, AppContext.getInstance(), configProperty, this.context );
                if ( logArr != null ) { break; }
            }
            // fall through
            default:
            {
                if ( Log.logger != null )
                {
                    Log.logger.error( strings[ 0 ] );
                    if ( logArr == null ) { this.mode = DialogMode.DEFAULT; }
                }
                break;
            }
            }
        }
        else
        {
            this.mode = DialogMode.DEFAULT;
        }

        try
        {
            this.watchService = FileSystems.getDefault().newWatchService();
            this.scheduler.scheduleAtFixedRate( this::pollEvents, 1L, 1L, TimeUnit.SECONDS );
        }
        catch ( IOException io )
        {
            Log.logger.debug( Log.stackTrace( io ) );
        }
    }


    private void pollEvents()
    {
        Logger2[] logArr = EntryCache.getMarkers();
        try
        {
            if ( this.watchKeys == null || this.watchKeys.size() == 0 )
            {
                return;
            }
            Map<String, WatchKey> local = new ConcurrentHashMap<>( this.watchKeys );
            assert !local.isEmpty();
            Set<String> uniqueSet = new HashSet<>();

            for ( Map.Entry<String, WatchKey> each : local.entrySet() )
            {
                WatchKey key = each.getValue();
                List<WatchEvent<?>> events = key.pollEvents();
                Path dir = (Path) key.watchable();
                for ( WatchEvent<?> event : events )
                {
                    WatchEvent<Path> cast = (WatchEvent<Path>) event;
                    Path eventPath = cast.context();
                    Path resolved = dir.resolve( eventPath );
                    String extensionLower = resolved.toString().toLowerCase();
                    if ( extensionLower.endsWith( strings[4] ) )
                    {
                        uniqueSet.add( resolved.toString() );
                    }
                }
            }
            for ( String fileName : uniqueSet )
            {
                File currFile = new File( fileName );
                if ( currFile.canRead() || !currFile.exists() )
                {
                    CacheEntry entry = EntryCache.getInstance().resolveEntry( currFile.toPath() );
                    if ( entry != null )
                    {
                        this.handleEntry( entry );
                        continue;
                    }
                    if ( Log.logger == null ) { return; }
                    Log.logger.debug( strings[7] + fileName + strings[13] );
                    if ( logArr != null ) { return; }
                }
                if ( Log.logger != null ) { Log.logger.error( strings[18] + fileName ); }
            }
        }
        catch ( Throwable e )
        {
            // Errors are logged so that the scheduled task keeps running
            if ( Log.logger != null )
            {
                Log.logger.error( Log.stackTrace( e ) );
            }
        }
    }

    public boolean handleEntry( CacheEntry f )
    {
        Logger2[] logArr = EntryCache.getMarkers();
        EntryCache manager = EntryCache.getInstance();
        switch ( f.getStatus() )
        {
        case DELETED:
        {
            boolean allowAdd;
            if ( ( f.isRegistered() && !f.isTemporary() ) || f.getValidationState() != null )
            {
                allowAdd = false;
                if ( this.store != null )
                {
                    allowAdd = this.store.canAccess( f );
                    if ( this.store.isOwnedBy( f ) && f.getValidationState() == EntryState.REFUSED )
                    {
                        allowAdd = false;
                        if ( logArr == null ) { allowAdd = true; }
                    }
                }
                else
                {
                    allowAdd = true;
                }
            }
            else
            {
                allowAdd = false;
            }
            if ( allowAdd )
            {
                onDeleted( f );
            }
            return allowAdd;
        }
        case IGNORED:
        case ERROR:
        {
            if ( logArr != null ) { return false; }
        }
        // fall through
        case NEW:
        {
            if ( f.getValidationState() != null && this.mode.requiresValidation() )
            {
                switch ( f.getValidationState() )
                {
                case VALIDATED:
                {
                    if ( this.store != null && this.store.canAccess( f ) )
                    {
                        this.store.validate( f );
                        return true;
                    }
                    return false;
                }
                case PENDING:
                {
                    if ( this.store == null ) { return false; }
                    if ( this.store.canAccess( f ) )
                    {
                        if ( this.store.isValidationMode() && !this.store.isOwnedBy( f ) )
                        {
                            manager.applyStatus( f, f.getStatus() );
                            this.store.askForValidation( f );
                            if ( logArr != null ) { return true; }
                        }
                        PanelBuilder.getInstance().show( new Object[] { strings[8] + f.getName() + strings[17] } );
                        return true;
                    }
                    return false;
                }
                case REFUSED:
                {
                    if ( this.store != null && this.store.canAccess( f ) )
                    {
                        this.store.refuse( f );
                        return true;
                    }
                    return false;
                }
                default:
                {
                    Log.logger.error( strings[15] + f.getPath() + strings[11] );
                    return false;
                }
                }
            }
            if ( f.getOwner() == Defaults.getInstance().getCurrentOwner() )
            {
                return false;
            }
            // new file handling
            this.onCreated( f );
            if ( logArr != null ) { return false; }
        }
        // fall through
        case OUTDATED:
        {
            break;
        }
        default:
        {
            return false;
        }
        }
        if ( f.getValidationState() != null && this.mode.requiresValidation() )
        {
            switch ( f.getValidationState() )
            {
            case VALIDATED:
            {
                if ( this.store == null ) { return false; }
                if ( this.store.isOwnedBy( f ) )
                {
                    this.store.validate( f );
                    return true;
                }
                return false;
            }
            case PENDING:
            {
                if ( this.store.isValidationMode() && !this.store.isOwnedBy( f ) )
                {
                    manager.applyStatus( f, f.getStatus() );
                    this.store.askForValidation( f );
                    if ( logArr != null ) { return true; }
                }
                PanelBuilder.getInstance().show( new Object[] { strings[6] + f.getName() + strings[3] } );
                return true;
            }
            case REFUSED:
            {
                if ( this.store != null && this.store.canAccess( f ) )
                {
                    if ( this.store.isOwnedBy( f ) )
                    {
                        this.store.refuse( f );
                        if ( logArr != null ) { return true; }
                    }
                    PanelView panel = ChangeType2.REFUSAL_IS_SENT.createPanel( f );
                    panel.setText( strings[12] );
                    this.context.getPanels().add( panel );
                    EntryCache.getInstance().addListener( f, panel );
                    return true;
                }
                return false;
            }
            default:
            {
                Log.logger.error( strings[5] + f.getPath() + strings[14] );
                return false;
            }
            }
        }
        else
        {
            this.onModified( f );
        }
        return false;
    }


    public void onCreated( CacheEntry f )
    {
        if ( this.context == null )
        {
            return;
        }
        PanelView panel = ChangeType2.CREATION.createPanel( f );
        this.context.getPanels().add( panel );
        EntryCache.getInstance().addListener( f, panel );
        this.context.getPanels().select( panel );
    }

    public void onModified( CacheEntry f )
    {
        if ( this.context == null )
        {
            return;
        }
        PanelView panel = ChangeType2.MODIFICATION.createPanel( f );
        this.context.getPanels().add( panel );
        EntryCache.getInstance().addListener( f, panel );
        this.context.getPanels().select( panel );
    }

    public void onDeleted( CacheEntry f )
    {
        if ( this.context == null )
        {
            return;
        }
        ChangeType2 change = null;
        if ( this.store != null && f.getValidationState() != null )
        {
            if ( f.getValidationState() == EntryState.VALIDATED )
            {
                change = ChangeType2.FINALIZE_VALIDATION;
            }
            else if ( f.getValidationState() == EntryState.REFUSED )
            {
                change = ChangeType2.FINALIZE_REFUSAL;
            }
        }
        else
        {
            change = ChangeType2.DELETION;
        }
        if ( change != null )
        {
            PanelView panel = change.createPanel( f );
            this.context.getPanels().add( panel );
            EntryCache.getInstance().addListener( f, panel );
            this.context.getPanels().select( panel );
        }
    }


    public void watch( String key, File file )
    {
        WatchKey oldKey = null;
        WatchKey newKey;
        try
        {
            if ( file != null )
            {
                if ( !file.exists() )
                {
                    return;
                }
                newKey = this.register( file );
                if ( newKey != null )
                {
                    oldKey = this.watchKeys.put( key, newKey );
                }
            }
            else
            {
                oldKey = this.watchKeys.remove( key );
            }
        }
        finally
        {
            this.cancelKey( oldKey );
        }
    }

    private WatchKey register( File file )
    {
        WatchKey key = null;
        try
        {
            key = file.toPath().register(
                    this.watchService,
                    StandardWatchEventKinds.ENTRY_CREATE,
                    StandardWatchEventKinds.ENTRY_MODIFY,
                    StandardWatchEventKinds.ENTRY_DELETE );
        }
        catch ( IOException e )
        {
            if ( Log.logger != null )
            {
                Log.logger.error( strings[20] + file.toPath() );
            }
        }
        return key;
    }

    private void cancelKey( WatchKey key )
    {
        if ( key != null )
        {
            key.cancel();
        }
    }


    /** The folder watched under {@link #primaryName}; null when none is. */
    public File getTarget()
    {
        WatchKey key = this.watchKeys.get( primaryName );
        return key == null ? null : ( (Path) key.watchable() ).toFile();
    }

    public EntryStore getStore()
    {
        return this.store;
    }

    public boolean hasStore()
    {
        boolean present;
        if ( this.store != null )
        {
            present = true;
        }
        else
        {
            present = false;
        }
        return present;
    }

    public DialogMode getMode()
    {
        return this.mode;
    }

    public void stop()
    {
        this.closing = true;
    }

    public void notifyChange( CacheEntry entry )
    {
        Logger2[] logArr = EntryCache.getMarkers();
        String message = null;
        EntryStore accessStore = this.getStore();
        if ( accessStore != null )
        {
            message = accessStore.getStatusMessage( entry );
        }
        if ( message == null )
        {
            switch ( entry.getStatus() )
            {
            case NEW:
            case OUTDATED:
            {
                message = strings[9];
                if ( logArr != null ) { break; }
            }
            // fall through
            case UP_TO_DATE:
            {
                message = strings[10];
                if ( logArr != null ) { break; }
            }
            // fall through
            default:
            {
                message = "";
            }
            }
        }
        Container2 container = entry.getContainer();
        AppSession session = container != null ? container.getSession() : null;
        if ( session != null )
        {
            Element3 tree = entry.getValidationState() == null ? Element3.Subscriptions : Element3.ValidationProcess;
            session.setStatus( message, tree, entry.getGroup() );
            session.fireChange( ChangeType.GROUP_MODIFIED_LIGHT, false );
        }
    }

    /** The validation workflow: {@link #getStore()}. */
    public EntryStore getEntryStore()
    {
        return getStore();
    }

    /** Handles the entry as a change of its folder: {@link #handleEntry}. */
    public boolean export( CacheEntry entry )
    {
        return handleEntry( entry );
    }
}
