/*
 * Loads a tree file with TreeLoader and moves nodes whose recorded path parent differs from their
 * actual parent. It then builds nested AppSession and Container2 objects from the tree and runs an
 * ExportTask in ATT mode over them. Relinking happens inside loadTree, so execute only sees the
 * corrected tree. create passes the task's warnings and errors to the context even when the result
 * is null. Sessions are built top-down: addContainer stores a node's container before its children
 * are handled, and addChild reads that container back from the parent node.
 */
package unnamed;

import Registry2.NotNull;
import Registry2.Nullable;

import java.util.ArrayDeque;
import java.util.Collection;
import java.util.Date;
import java.util.Deque;

import geom.Matrix42;

import org.apache.commons.io.FilenameUtils;

public class ImportTreeTask
	extends BaseTask
{
	public ImportTreeTask(Context ctx)
	{
		super(ctx);
	}
	public static AppSession create(Context ctx)
	{
		ImportTreeTask task = new ImportTreeTask(ctx);
		AppSession ret =task.execute();
		ctx.addResults( task.getWarnings(),task.getErrors());
		return ret;
	}


	@Override
	public AppSession execute()
	{
		TreeLoader tree = loadTree();
		ViewNode root;
		// A failed load or a tree without a root ends the import with null before beginImport is
		// reached.
		if (tree == null) return null;
		root = tree.getRoot();
		if (root == null) return null;
		beginImport();
		return importRoot(root);
	}


	//Load the imported file
	public TreeLoader loadTree()
	{
		this.prepare(getContext());
		input.setOwner(AppEnvironment.findAncestor( input.getComponent(),Frame2.class));
		TreeLoader tree = new TreeLoader(this.getReport());
		tree.setOptions(getContext().getLoadOptions());
		tree.setMonitor( this.monitor);
		// A loading failure is logged with the file and gives null, and then no warnings or errors
		// are taken from this tree.
		try
		{
			tree.load(getFile());
		}
		catch (Exception e)
		{
			Log.logger.error(strings[4]+ getFile());
			Log.logger.error(Log.formatException(e));
			return null;
		}
		// The base name is the file name without folder or extension; for example, scene.tree
		// gives scene.
		tree.setBaseName(FilenameUtils.getBaseName(getFile().getName()));
		 this.warnings = tree.getWarnings();
		 this.errors = tree.getErrors();

		// Relinking runs before the tree is returned, so callers get nodes already moved under
		// their recorded parents.
		this.linkTree(tree.getRoot());
		return tree;
	}
	private boolean linkTree(TreeNode root)
	{
		linkNodes(root);
		return true;
	}
	private boolean linkNodes(TreeNode root)
	{
		//Walk the tree breadth-first with a queue
		Deque<TreeNode> unprocessed = new ArrayDeque<TreeNode>();
		//Prime it with the root node
		unprocessed.add(root);
		// Breadth-first: a node's children are read and queued only after linkNode has handled
		// that node, and the per-node status is not kept.
		while (!unprocessed.isEmpty())
		{
			TreeNode x = unprocessed.pollFirst();
			linkNode(x, root);
			unprocessed.addAll(x.getChildren());
		}
		return true;
	}

	//Follows the given names down from the node, null if one of them is missing
	public static  TreeNode findNode(Collection<String> path, TreeNode node)
	{
		// A null start node gives null, and an empty path gives the start node itself. For the
		// path [a, b], the result is child b of the start node's child a, or null if either one is
		// missing.
		if (node == null) return null;
		TreeNode parentNode = node;
		for (String nodeName : path)
		{
			TreeNode x = parentNode.findChild(nodeName, false);
			if (x == null) return null;
			parentNode = x;
		}
		return parentNode;
	}

	//Fixes the parent-childship in the tree
	private Status linkNode(@Nullable TreeNode child, @NotNull TreeNode root)
	{
		//Can't have a null child
		if (child == null)
		{
			getReport().error(strings[6]);
			return Status.FAIL;
		}
		// The node is linked by comparing the parent path it records with the path of the parent
		// it actually has in the tree.
		String pathParent = child.getPathParent();

		//If this is the root node, no need to link it
		if (PathChecks.isEmpty(pathParent))
		{
			//The root node *should* be at a top-level!
			//returns true if there is a parent; the root should have no parent!
			boolean hasParent = child.hasParent();
			// An empty recorded parent marks a top-level node. Such a node that still has a real
			// parent is warned about and fails; otherwise it is skipped.
			if (hasParent)
			{
				getReport().warning(String.format(strings[5], child.getName()));
				return Status.FAIL;
			}
			getReport().info(String.format(strings[7], child.getName()));
			return Status.SKIP;
		}

		//Record the parent of this child node, "" if no parent
		String childPathParent = child.getParent() == null ? "" : child.getParent().getPath();

		//If the childnode and pathchild have the same path parent, there is nothing to check
		if (childPathParent.equals(pathParent))
		{
			getReport().info(String.format(strings[3], child.getName(), child.getPathParent()));
			return Status.SKIP;
		}

		// The recorded parent is looked up from the root only when the recorded and actual parent
		// paths differ.
		TreeNode parentNode = root.findByPath(pathParent, true);

		if (parentNode == null)
		{
			// A parent that cannot be found is a FAIL, and no warning is given when the path
			// equals the value in strings[8].
			if (!strings[8].equals( pathParent))
			{
				getReport().warning(String.format(strings[1], child.getName(), pathParent));
			}

			return Status.FAIL;
		}
		// The move is logged as a warning with the node's name, its old parent path and the new
		// parent's name, and it returns SUCCESS.
		Log.logger.warn(String.format(strings[2], child.getName(), childPathParent, parentNode.getName()));
		child.moveTo(parentNode);
		return Status.SUCCESS;
	}

	protected AppSession importRoot(ViewNode root)
	{
		if (root == null) return null;
		if (rootFlag) root.setRootFlag( true);
		AppSession as = buildSession(root);
		// The export task is created in ATT mode and run before the session is returned; a null
		// root skips both.
		new ExportTask( as, getFile(), ExportMode.ATT, getContext().isEnabled(), getContext().getViewMode(), true, getContext().getExportTarget(), getContext().getExportUnits(), getContext().getRootContainer(), null, getContext().getExportFilter(), getContext().getExportSettings(), null, true, null, null, null).run();
		return as;
	}

	protected AppSession buildSession(ViewNode root)
	{
		//Create a base appsession
		AppSession session = new AppSession(getContext().getRegistry());
		//Add the scenegraph to the appsession
		addTree(root, session, getContext().getRootContainer());
		return session;
	}
	/**
	 * currentTransform is used only for this node's own container, and children find theirs
	 * through node.getContainer().
	 */
	private Container2 addTree(ViewNode node, AppSession session, Container2 currentTransform)
	{
		Container2 newTransform = addContainer(node, session, currentTransform);
		for (Object child : node.getChildren())
		{
			addChild( node, (ViewNode) child);
		}
		return newTransform;
	}

	protected void addChild(ViewNode parent, ViewNode child)
	{
		Frame2 frame = getContext().getFrame();
		DialogRegistry registry = getContext().getRegistry();
		// This relies on addTree having run addContainer on the parent first, which stored the
		// parent's container on the node.
		Container2 currentTransform = parent.getContainer();
			if (child.isGroup())
        	{
				AppSession childSession = new AppSession(registry);
				/*Add the session to the current transform*/
				currentTransform.getSession().attachSession( childSession, false);
				/*Parse the child items*/
				addTree(child, childSession, currentTransform);
        	}
			else
			{
				/*Setup the cross-reference*/
				child.setContainer(currentTransform);

				SphereItem temp = new SphereItem(registry, frame);
				/*Keep the source of the item*/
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
					frame.getView().addItem( temp, currentTransform, flags, getContext().getViewMode(), -1, null);
				}
				else
				{
					currentTransform.getSession().addItem(temp);
				}
        	}
	}
	@Override
	public boolean mergesParentTransform()
	{
		return true;
	}
	protected Container2 addContainer(ViewNode node, AppSession session, Container2 currentTransform)
	{
		/*Set the filename*/
		session.setFileName (node.getName(), false);
		/*Setup the cross-reference*/
		node.setContainer(currentTransform);

		Date lastImported = DateFormatter.now();
		ClassType type = null;
		String lastexternalPath = null;

		Date lastmodified = lastImported;

		Matrix42 matrix = null;

		/*Merge the parent transform if applicable*/
		if (mergesParentTransform())
		{
			//Get the parent scenetree node
			TreeNode parent = node.getParent();
			//If a parent exists, we merge the the transform, otherwise, we use the one from the scenegraph
			matrix = GeometryUtil.multiply( new Matrix42[]{
					parent == null ? null : ((ViewNode)parent).getTransform(),
					node.getTransform()});
			node.setTransform(matrix);
		}
		else
		{
			matrix = node.getTransform();
		}

		//Get the matrix as string
		String matrixString = matrix != null ? strings[0] + GeometryUtil.format(matrix) : null;

		// Import and modified dates both get the single timestamp taken above.
		session.setImportDate(lastImported == null ? DateFormatter.now() : lastImported);
		session.setModifiedDate( lastmodified == null ? DateFormatter.now() : lastmodified);

		if (lastexternalPath != null) session.setExternalPath( lastexternalPath, false);
		if (type != null) session.setClassType( type, false);
		//matrix can be null, but it will be handled
		session.getAttributes().setTransformText( matrixString);

		/*Add a container to the current session*/
		Container2 container = Container2.create(currentTransform, getContext().isEnabled(), getContext().getViewMode(), getContext().getFrame(), session);

		//set the cross reference
		node.setContainer(container);

		return container;
	}
	/**
	 * Nine texts built by the static initializer below: index 0 prefixes the transform text, index
	 * 4 prefixes the load-failure log, and the rest are linkNode's messages plus the path value
	 * compared in its missing-parent case.
	 */
	private static final String[] strings;
	static {
		// Two data strings are read in turn. The first yields one value with seed 48; the data
		// then switches to the second string, whose chunks use seed 35, and stage selects which
		// case handles a finished chunk.
		String[] decoded = new String[9];
		int count = 0;
		String data = "\027\002u\016~%|Z";
		int dataLength = "\027\002u\016~%|Z"
				.length();
		// The first chunk is 8 chars long. After each chunk, the next char gives the following
		// chunk's length, and the second string's first chunk is 34 chars long.
		char chunkLength = '\b';
		int position = -1;
		outer: while (true) {
			int seed = 48;
			position++;
			String chunk = data.substring(position, position + chunkLength);
			int stage = -1;
			while (true) {
				int mode = stage;
				int modeCopy = stage;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int key = seed;
				int state;
				if (charCount <= 1) {
					state = 0;
				} else {
					state = 1;
				}
				while (true) {
					if (state != 0) {
						int currentLimit = limit;
						char[] bufferCopy = buffer;
						int keyCopy = key;
						limit = currentLimit;
						if (currentLimit <= index) {
							String value = new String(buffer).intern();
							int limitCopy = limit;
							switch (mode) {
								case 0:
									decoded[count++] = value;
									if ((position += chunkLength) < dataLength) {
										chunkLength = data.charAt(position);
										break;
									}
									// Once every chunk of the second string is stored, the array
									// is published and the initializer ends.
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((position += chunkLength) < dataLength) {
										chunkLength = data.charAt(position);
										continue outer;
									}
									data = "'\037v\012$k&SP{\033wn:\036\036w\035$k&I\031aOj!!I\026}\032j*\036'\037v\012$k&I\035}\031a*u\017\002}\002$k&I\022w\003k9uL\003\033'\037v\012$k&I\031aOf+9\006\0072Jwn4\005\002w\016`7\035*\037g\003`n;\006\0042\003k/1I\004z\012$:'\014\0252\011m\"0I\031;\037}\033$ :\015\0252Jwn=\010\0032\016$>4\033\025|\033\035(P|\000`+u\006\0262\033l+u\035\002w\012$'&I\035{\034w';\016\014;\037}\033$ :\015\0252Jw\002FZ";
									dataLength = "'\037v\012$k&SP{\033wn:\036\036w\035$k&I\031aOj!!I\026}\032j*\036'\037v\012$k&I\035}\031a*u\017\002}\002$k&I\022w\003k9uL\003\033'\037v\012$k&I\031aOf+9\006\0072Jwn4\005\002w\016`7\035*\037g\003`n;\006\0042\003k/1I\004z\012$:'\014\0252\011m\"0I\031;\037}\033$ :\015\0252Jwn=\010\0032\016$>4\033\025|\033\035(P|\000`+u\006\0262\033l+u\035\002w\012$'&I\035{\034w';\016\014;\037}\033$ :\015\0252Jw\002FZ"
											.length();
									chunkLength = '"';
									position = -1;
									break;
							}
							seed = 35;
							position++;
							chunk = data.substring(position, position + chunkLength);
							stage = 0;
							break;
						}
						state = 0;
						continue;
					}
					int currentKey = key;
					char[] target = buffer;
					int offset = index;
					while (true) {
						char[] output = target;
						int outputIndex = offset;
						int mask = currentKey;
						char original = target[offset];
						int factor;
						// Each char is XORed with the seed combined with a factor chosen by its
						// index modulo 7, and one char is transformed per pass because the seed is
						// never 0.
						switch (index % 7) {
							case 0:
								factor = 74;
								break;
							case 1:
								factor = 83;
								break;
							case 2:
								factor = 49;
								break;
							case 3:
								factor = 76;
								break;
							case 4:
								factor = 39;
								break;
							case 5:
								factor = 109;
								break;
							default:
								factor = 118;
								break;
						}
						output[outputIndex] = (char) (original ^ (mask ^ factor));
						index++;
						if (key != 0) {
							state = 1;
							break;
						}
						currentKey = key;
						target = buffer;
						offset = key;
					}
				}
			}
		}
	}
}
