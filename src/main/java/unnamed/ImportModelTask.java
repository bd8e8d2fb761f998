/*
 * Loads a model file with ModelLoader and turns its ViewNode tree into nested AppSession objects,
 * each with a Container2, then runs an ExportTask over the result. create runs execute and passes
 * the task's warnings and errors to the context even when execute returns null after a load
 * failure. addTree handles a node through addContainer before its children, so group children get
 * their own session and a container under the parent's, while other children become SphereItem
 * objects. Each container step multiplies a node's transform by its parent's already updated one
 * and stores it back, so group transforms accumulate down the tree.
 */
package unnamed;

import java.util.Date;

import geom.Matrix42;

public class ImportModelTask
	extends BaseTask
{


	public ImportModelTask(Context ctx)
	{
		super(ctx);
	}


	public static AppSession create(Context ctx)
	{
		ImportModelTask task = new ImportModelTask(ctx);
		AppSession ret =task.execute();
		ctx.addResults( task.getWarnings(),task.getErrors());
		return ret;
	}
	@Override
	public AppSession execute()
	{
		this.prepare(getContext());
		input.setOwner(AppEnvironment.findAncestor( input.getComponent(),Frame2.class));
		ModelLoader loader = new ModelLoader(this.getReport());
		loader.setOptions(getContext().getLoadOptions());
		loader.setMonitor( this.monitor);
		// Any exception from loading is logged with the file name and ends the import with a null
		// session, before warnings and errors are copied from the loader.
		try
		{
			loader.load(getFile());
		}
		catch (Exception e)
		{
			Log.logger.error(strings[1]+ getFile());
			Log.logger.error(Log.formatException(e));
			return null;
		}
		// The loader's lists replace the task's own, so create reports what the loader collected.
		this.warnings = loader.getWarnings();
		this.errors = loader.getErrors();
		// beginImport runs only after a successful load and before any session is built.
		beginImport();
		return importRoot(loader.getRoot());
	}
	protected AppSession importRoot(ViewNode root)
	{
		// A loader without a root gives null, and no export is run.
		if (root == null) return null;
		if (rootFlag) root.setRootFlag( true);
		AppSession as = buildSession(root);
		Context ctx = getContext();
		// The export is created in DATAL mode from the context's target, units, root container,
		// filter and settings, and it is run before the session is returned.
		new ExportTask( as, getFile(), ExportMode.DATAL, ctx.isEnabled(), ctx.getViewMode(), true, ctx.getExportTarget(), ctx.getExportUnits(), ctx.getRootContainer(), null, ctx.getExportFilter(), ctx.getExportSettings(), null, true, null, null, null).run();
		return as;
	}

	/**
	 * The top session is built around the context's root container, and the root node's container
	 * is created under it.
	 */
	protected AppSession buildSession(ViewNode root)
	{
		//Create a base appsession
		AppSession session = new AppSession(getContext().getRegistry());
		//Add the scenegraph to the appsession
		addTree(root, session, getContext().getRootContainer());
		return session;
	}
	/*
		Recursively go through the input tree, adding items to respective parent
	 */
	private Container2 addTree(ViewNode node, AppSession session, Container2 currentTransform)
	{
		//Setup cross-reference
		Container2 newTransform = addContainer(node, session, currentTransform);
		// Children are cast to ViewNode, and each is added under the container just created for
		// this node.
		for (Object child : node.getChildren())
		{
			addChild(node, session, newTransform, (ViewNode) child);
		}
		return newTransform;
	}

	/**
	 * A group child becomes a child session of parentSession and is recursed into under the same
	 * parentTransform. Any other child becomes a SphereItem with the child's name as its source,
	 * radius 0.2, the current date and the child's stored transform, which addContainer does not
	 * merge for leaves.
	 */
	protected void addChild(ViewNode parent, AppSession parentSession, Container2 parentTransform, ViewNode child)
	{
		Frame2 frame = getContext().getFrame();
		DialogRegistry registry = getContext().getRegistry();
			if (child.isGroup())
        	{
				AppSession childSession = new AppSession(registry);
				/*Add the session to the parent session*/

				parentSession.addSession( childSession);
				/*Parse the child items*/
				addTree(child, childSession, parentTransform);
        	}
			else
			{
				/*Setup the cross-reference*/
				child.setSession(parentSession);
				child.setContainer(parentTransform);

				SphereItem temp = new SphereItem(registry, frame);
				temp.setSource(child.getName(), false);

				temp.setTransform(child.getTransform());
				temp.setRadius(0.2, false);

				temp.setDate( DateFormatter.now(), false);
				/*Only does it if we are enabled and there is something in the panel view*/
				if (getContext().isEnabled() && frame != null && frame.getView() != null)
				{
					Flags4 flags = getContext().getFlags();
					flags.setSelected( false);
					flags.setVisible( true);
					flags.setExpanded( false);
					frame.getView().addItem( temp, parentTransform, flags, getContext().getViewMode(), -1, null);
				}
				else
				{
					parentSession.addItem(temp);
				}
        	}
	}
	@Override
	public boolean mergesParentTransform()
	{
		return true;
	}
	protected Container2 addContainer(ViewNode node, AppSession currentSession, Container2 currentTransform)
	{
		/*Set the filename*/
		currentSession.setFileName(node.getName(), false);
		/*Setup the cross-reference*/
		node.setSession(currentSession);


		String lastexternalPath = null;
		ClassType type = null;
		Date lastImported = DateFormatter.now();
		Date lastmodified = lastImported;

		// For a node without a parent, the first array entry is null. The product is written back
		// so that children merged later build on the accumulated transform.
		Matrix42 matrix = node.getTransform();

		if (mergesParentTransform())
		{
			//Get the parent scenetree node
			TreeNode parent = node.getParent();
			//If a parent exists, we merge the the transform, otherwise, we use the one from the scenegraph
			matrix = GeometryUtil.multiply( new Matrix42[]{
					parent == null ? null : ((ViewNode)parent).getTransform(), matrix});
			node.setTransform(matrix);
		}
		//Get the matrix as string
		String matrixString = matrix != null ? strings[0] + GeometryUtil.format(matrix) : null;

		// Import and modified dates both get the single timestamp taken above.
		currentSession.setImportDate( lastImported == null ? DateFormatter.now() : lastImported);
		currentSession.setModifiedDate( lastmodified == null ? DateFormatter.now() : lastmodified);

		if (lastexternalPath != null) currentSession.setExternalPath( lastexternalPath, false);
		if (type != null) currentSession.setClassType( type, false);
		//matrix can be null, but it will be handled
		currentSession.getAttributes().setTransformText( matrixString);

		/*Add a container to the current session*/
		Container2 container = Container2.create(currentTransform, getContext().isEnabled(), getContext().getViewMode(), getContext().getFrame(), currentSession);

		//set the cross reference
		node.setContainer(container);
		return container;
	}

	/**
	 * Holds two texts built once by the static initializer below: index 0 prefixes the transform
	 * text and index 1 prefixes the load-failure log message.
	 */
	private static final String[] strings;
	static {
		String[] decoded = new String[2];
		int count = 0;
		// The data is read in chunks: the first chunk is 8 chars long, and each later chunk is
		// preceded by one char whose value gives its length.
		String data = "\034>F\017Rr&Q\03620G\021_*r\036+\022\021TkxQ+Z\030\033gs\025:^]]cp\024\177";
		int dataLength = "\034>F\017Rr&Q\03620G\021_*r\036+\022\021TkxQ+Z\030\033gs\025:^]]cp\024\177".length();
		char chunkLength = '\b';
		int position = -1;
		outer: while (true) {
			position++;
			char[] chars = data.substring(position, position + chunkLength).toCharArray();
			int charCount = chars.length;
			int index = 0;
			int limit = charCount;
			char[] buffer = chars;
			// Each char is XORed with key 91 combined with a factor chosen by its index modulo 7.
			// State 1 checks whether the chunk is finished, and state 0 transforms one char.
			int key = 91;
			int state;
			if (charCount <= 1) {
				state = 0;
			} else {
				state = 1;
			}
			while (true) {
				if (state == 0) {
					int currentKey = key;
					char[] target = buffer;
					int offset = index;
					while (true) {
						char[] output = target;
						int outputIndex = offset;
						int mask = currentKey;
						char original = target[offset];
						int factor;
						switch (index % 7) {
							case 0:
								factor = 42;
								break;
							case 1:
								factor = 4;
								break;
							case 2:
								factor = 105;
								break;
							case 3:
								factor = 38;
								break;
							case 4:
								factor = 96;
								break;
							case 5:
								factor = 81;
								break;
							default:
								factor = 71;
								break;
						}
						output[outputIndex] = (char) (original ^ (mask ^ factor));
						index++;
						if (key != 0) {
							break;
						}
						currentKey = key;
						target = buffer;
						offset = key;
					}
					state = 1;
					continue;
				}
				int currentLimit = limit;
				char[] bufferCopy = buffer;
				int keyCopy = key;
				limit = currentLimit;
				if (currentLimit <= index) {
					// The finished chunk is interned and stored, and the loop ends once the
					// position passes the end of the data.
					String value = new String(buffer).intern();
					int limitCopy = limit;
					decoded[count++] = value;
					if ((position += chunkLength) < dataLength) {
						chunkLength = data.charAt(position);
						break;
					}
					strings = decoded;
					break outer;
				}
				state = 0;
			}
		}
	}
}
