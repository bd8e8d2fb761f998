/*
 * Runs a list of tasks in groups, one group per key, with each group allowed only a set number of
 * tasks running at once. The constructor copies the tasks, sorts them into a bag per key together
 * with a list of "started" flags, and attaches the queue to every task. execute starts the first
 * group with tasks; after that each task event calls advance, which starts more tasks of the
 * current group or moves to the next key once all have finished. Every step is reported to
 * registered ProgressListeners. The static mode, shared by all instances, controls how every loop
 * here runs.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.event.EventListenerList;

public class TaskQueue implements TaskListener {
	public static final int STATUS_READY = 1 , STATUS_BUSY = 2 , STATUS_WAITING = 3 , STATUS_DONE = 4 , STATUS_FAILED = 5 , STATUS_SKIPPED = 6 , STATUS_RETRY = 7 , STATUS_ABORTED = 8 , STATUS_TIMEOUT = 9;
	public static final int LEVEL_LOW = 1 , LEVEL_MEDIUM = 2 , LEVEL_HIGH = 3 , LEVEL_MAX = 4;
	public static final int FLAG_ON = 1 , FLAG_OFF = 2;
	private static final String DEFAULT_LABEL;
	private static final int DEFAULT_LIMIT = 1;
	/**
	 * Kept in the order given; the tasks of each group run in this order.
	 */
	private List<Task> tasks = new ArrayList();
	/**
	 * Parallel to limits: the group at keys.get(i) may run at most limits.get(i) tasks at once.
	 */
	private List<String> keys = new ArrayList();
	private List<Integer> limits = new ArrayList();
	private double progress = 0;
	private final EventListenerList listeners = new EventListenerList();
	/**
	 * Index into keys of the group now running; advance, countActive's callers and every fired
	 * event read it.
	 */
	private int currentIndex = 0;
	/**
	 * Maps each key to its own bag, which holds that group's task list and its started flags.
	 */
	private PropertyBag properties = new PropertyBag();
	// while the mode is 0 every loop checks for a next element before taking it;
	// otherwise the first element is taken unchecked
	private static int mode;
	private static final String[] strings;
	/**
	 * Adds the listener only if that same instance is not already registered, compared by
	 * identity, so adding twice still gives one onProgress call per event.
	 */
	public void addListener(ProgressListener listener) {
		int flag = getMode();
		ProgressListener[] listeners = this.listeners.getListeners(ProgressListener.class);
		int i = 0;
		boolean loop = flag == 0;
		while (true) {
			if (loop) {
				if (i >= listeners.length) {
					this.listeners.add(ProgressListener.class, listener);
					return;
				}
				loop = false;
				continue;
			}
			if (listeners[i] == listener) return;
			i += 1;
			loop = true;
		}
	}
	public void removeListener(ProgressListener listener) {
		this.listeners.remove(ProgressListener.class, listener);
	}
	/**
	 * Works on a snapshot array taken before any removal, so removing entries cannot upset the
	 * walk. getFlag is non-zero while mode is 0, so in that mode each step checks the index first.
	 */
	public void clearListeners() {
		int flag = getFlag();
		if (listeners == null) return;
		ProgressListener[] listeners = this.listeners.getListeners(ProgressListener.class);
		int i = 0;
		boolean loop = flag != 0;
		while (true) {
			if (loop) {
				if (i >= listeners.length) return;
				loop = false;
				continue;
			}
			this.listeners.remove(ProgressListener.class, listeners[i]);
			i += 1;
			loop = true;
		}
	}
	public ProgressListener[] getListeners() {
		return listeners.getListeners(ProgressListener.class);
	}
	public List<Task> getTasks() {
		return tasks;
	}
	/**
	 * Returns the group's own list object from its bag, so changes to it act on the queue; an
	 * unknown key gives null.
	 */
	public List<Task> getTasksFor(String key) {
		PropertyBag property = (PropertyBag)(properties.get(key));
		if (property == null) return null;
		List<Task> taskList = (ArrayList)(property.get(strings[7]));
		return taskList;
	}
	/**
	 * Gives every key the same limit. With no keys, one limit is stored for the default key that
	 * initialize will add. For example, keys "a" and "b" with limit 2 give limits [2, 2].
	 */
	public TaskQueue(List<Task> tasks, List<String> keys, int limit) {
		int flag = getMode();
		List limits = new ArrayList();
		if (keys == null || keys.size() == 0) {
			limits.add(limit);
			if (flag == 0) {
				initialize(tasks, keys, limits);
				return;
			}
			Logger2.log("");
		}
		int i = 0;
		boolean loop = flag == 0;
		while (true) {
			if (loop) {
				if (i >= keys.size()) break;
				loop = false;
			} else {
				limits.add(limit);
				i += 1;
				loop = true;
			}
		}
		initialize(tasks, keys, limits);
	}
	/**
	 * limits must have one entry per key, in the same order. When Logger2.getCurrent() is not
	 * null, the shared mode becomes getFlag() + 1, which is 83 if mode was 0 and 1 otherwise; this
	 * changes the loops of every instance, not just this one.
	 */
	public TaskQueue(List<Task> tasks, List<String> keys, List<Integer> limits) {
		int flag = getFlag();
		initialize(tasks, keys, limits);
		if (Logger2.getCurrent() != null) {
			flag += 1;
			setMode(flag);
		}
	}
	/**
	 * Each task's group key must be null or one of the keys; otherwise its bag is missing when the
	 * task is filed. Tasks with a null key go to the first key.
	 */
	private void initialize(List<Task> tasks, List<String> keys, List<Integer> limits) {
		int flag = getMode();
		this.tasks = new ArrayList();
		this.tasks.addAll(tasks);
		this.keys = new ArrayList();
		this.limits = new ArrayList();
		if (keys != null) {
			this.keys.addAll(keys);
			this.limits.addAll(limits);
		}
		// Without keys a single default key is used. Its limit is DEFAULT_LIMIT when no limits
		// were given, or else the first given limit.
		if (this.keys.size() == 0) {
			this.keys.add(strings[16]);
			if (limits == null || limits.size() == 0) {
				this.limits.add(DEFAULT_LIMIT);
				if (flag != 0) this.limits.add(limits.get(0));
			} else this.limits.add(limits.get(0));
		}
		this.properties = new PropertyBag();
		Iterator it = this.keys.iterator();
		boolean loop = flag == 0;
		while (true) {
			if (loop) {
				if (!it.hasNext()) break;
				loop = false;
				continue;
			}
			String key = (String)(it.next());
			PropertyBag property = new PropertyBag();
			this.properties.put(key, property);
			loop = true;
		}
		it = this.tasks.iterator();
		boolean loop2 = flag == 0;
		while (true) {
			if (loop2) {
				if (!it.hasNext()) break;
				loop2 = false;
				continue;
			}
			Task task = (Task)(it.next());
			String key = task.getGroupKey();
			if (task.getGroupKey() == null) key = this.keys.get(0);
			PropertyBag property = (PropertyBag)(this.properties.get(key));
			List<Task> taskList = (ArrayList)(property.get(strings[7]));
			if (taskList == null) {
				taskList = new ArrayList();
				property.put(strings[7], taskList);
			}
			taskList.add(task);
			// Registers this queue with the task so that its finish, remove and close events reach
			// advance.
			task.attach(this);
			loop2 = true;
		}
		it = this.keys.iterator();
		boolean loop3 = flag == 0;
		while (true) {
			if (loop3) {
				if (!it.hasNext()) break;
				loop3 = false;
				continue;
			}
			String key = (String)(it.next());
			PropertyBag property = (PropertyBag)(this.properties.get(key));
			List<Task> taskList = (ArrayList)(property.get(strings[7]));
			if (taskList == null) {
				loop3 = true;
				continue;
			}
			// one "started" flag per task of the group
			List<Boolean> flags = new ArrayList();
			Iterator it2 = taskList.iterator();
			boolean loop4 = flag == 0;
			while (true) {
				if (loop4) {
					if (!it2.hasNext()) break;
					loop4 = false;
					continue;
				}
				Task task = (Task)(it2.next());
				flags.add(false);
				loop4 = true;
			}
			// The flags list is index-aligned with the group's task list. Groups with no tasks get
			// no flags list.
			property.put(strings[14], flags);
			loop3 = true;
		}
	}
	/**
	 * Clears the lists before dropping them, so any other holder of getTasks, getKeys or
	 * getTasksFor lists sees them empty afterwards.
	 */
	public void dispose() {
		if (tasks != null) {
			tasks.clear();
			tasks = null;
		}
		if (keys != null) {
			keys.clear();
			keys = null;
		}
		if (limits != null) {
			limits.clear();
			limits = null;
		}
		if (properties != null) {
			properties.clear();
			properties = null;
		}
		clearListeners();
	}
	/**
	 * Throws if index is out of range for a non-empty key list; describeEvent relies on catching
	 * that.
	 */
	public String getKey(int index) {
		String str = null;
		if (!CollectionUtils.isEmpty(keys)) {
			str = keys.get(index);
		}
		return str;
	}
	public List<String> getKeys() {
		return keys;
	}
	public int execute() {
		int status = executeFrom(0);
		return status;
	}
	/**
	 * Returns STATUS_BUSY once index passes the last key; for example, with 2 keys index 2 stops.
	 * Groups with no bag or no tasks fire READY and are skipped by recursion, so the result is
	 * always BUSY or READY.
	 */
	public int executeFrom(int index) {
		int flag = getMode();
		if ((CollectionUtils.isEmpty(keys) && index > 0) || index >= keys.size()) return STATUS_BUSY;
		currentIndex = index;
		String key = getKey(currentIndex);
		PropertyBag property = (PropertyBag)(properties.get(key));
		if (property == null) {
			fireStatus(LEVEL_LOW, STATUS_READY);
			return executeFrom(index + 1);
		}
		// The task list is read here under table entry 8, and the flags under entry 12 below.
		List<Task> taskList = (ArrayList)(property.get(strings[8]));
		int count = 0;
		if (taskList != null) count = taskList.size();
		if (count == 0) {
			fireStatus(LEVEL_LOW, STATUS_READY);
			return executeFrom(index + 1);
		}
		// Slots are counted across all groups, not just this one. With limit 3 and 1 active, toRun
		// is 2. When no slot is free, toRun stays 1, so one task is still started.
		int active = countActive();
		int toRun = 1;
		int limit = limits.get(currentIndex).intValue();
		if (active < limit) {
			toRun = limit - active;
		}
		int started = 0;
		List<Boolean> flagList = (ArrayList)(property.get(strings[12]));
		Iterator<Task> it = taskList.iterator();
		boolean loop = flag == 0;
		while (true) {
			if (loop) {
				if (!it.hasNext()) break;
				loop = false;
				continue;
			}
			Task task = (Task)(it.next());
			// Stops at the first finished task, so later tasks wait for advance. Flags are set by
			// run count, which matches the task position because the walk starts at the first
			// task.
			if (started >= toRun || task.isDone()) break;
			flagList.set(started, true);
			task.execute();
			started += 1;
			loop = true;
		}
		fireStatus(LEVEL_LOW, STATUS_READY);
		return STATUS_READY;
	}
	/**
	 * Called after each task event. It decides whether to start more tasks of the current group or
	 * to move on, fires the result and returns it. It works on currentIndex, which executeFrom may
	 * move forward.
	 */
	private int advance(Task task) {
		int flag = getMode();
		String key = getKey(currentIndex);
		if (key == null) {
			fireStatus(LEVEL_MEDIUM, STATUS_FAILED);
			return STATUS_FAILED;
		}
		PropertyBag property = (PropertyBag)(properties.get(key));
		if (property == null) {
			fireStatus(LEVEL_MEDIUM, STATUS_SKIPPED);
			return STATUS_SKIPPED;
		}
		List<Task> taskList = null;
		taskList = (ArrayList)(property.get(strings[7]));
		// For a finished task, walks the group and fires a DONE event naming that task at the end
		// of the walk.
		if (task != null) {
			int totalDone = 0;
			Iterator it = taskList.iterator();
			boolean loop = flag == 0;
			while (true) {
				if (loop) {
					if (!it.hasNext()) {
						fireTaskStatus(LEVEL_MEDIUM, STATUS_DONE, task);
						break;
					}
					loop = false;
					continue;
				}
				Task t = (Task)(it.next());
				if (t.isDone() || t.isCancelled()) totalDone += 1;
				loop = true;
			}
		}
		boolean execNext = false;
		checkLimits: {
			// An empty group on the last key means nothing is left to run, so WAITING is returned.
			// An empty group earlier moves on to the next key.
			if (taskList == null || taskList.size() == 0) {
				if (currentIndex == keys.size() - 1) {
					Log.LOGGER.error(strings[29]);
					fireStatus(LEVEL_MEDIUM, STATUS_WAITING);
					return STATUS_WAITING;
				}
				execNext = true;
				if (flag == 0) break checkLimits;
			}
			int active = countActive();
			int limit = limits.get(currentIndex).intValue();
			// Only when a slot is free does the group get checked: either all its tasks were
			// started, or some can be started now.
			if (active < limit) {
				List<Boolean> flagList = (ArrayList)(property.get(strings[14]));
				int totalFalse = 0;
				Iterator it = flagList.iterator();
				boolean loop = flag == 0;
				while (true) {
					if (loop) {
						if (!it.hasNext()) break;
						loop = false;
						continue;
					}
					boolean flagged = (Boolean)(it.next());
					if (!flagged) totalFalse += 1;
					loop = true;
				}
				if (totalFalse == 0) {
					// every task of the group was started: go on once all of them are finished
					execNext = true;
					Iterator it2 = taskList.iterator();
					loop = flag == 0;
					while (true) {
						if (loop) {
							if (!it2.hasNext()) break;
							loop = false;
							continue;
						}
						Task task2 = (Task)(it2.next());
						if (!(task2.isDone() || task2.isCancelled())) execNext = false;
						loop = true;
					}
					if (flag == 0) break checkLimits;
				}
				// Starts unstarted tasks in list order until the free slots are used; for example,
				// limit 2 with 0 active starts up to 2. i tracks the list position so the matching
				// flag is set.
				int toStart = limit - active;
				int started = 0;
				int i = 0;
				Iterator it3 = taskList.iterator();
				loop = flag == 0;
				while (true) {
					if (loop) {
						if (!it3.hasNext()) break;
						loop = false;
						continue;
					}
					Task t = (Task)(it3.next());
					if (!t.isStarted()) {
						t.execute();
						flagList.set(i, true);
						started += 1;
						if (started == toStart) break;
					}
					i += 1;
					loop = true;
				}
			}
		}
		// Maps the next group's outcome. BUSY (no keys left) gives WAITING in mode 0. READY falls
		// to default and returns STATUS_BUSY, the value status starts with. WAITING leads to
		// ABORTED in mode 0, and DONE becomes TIMEOUT.
		if (execNext) {
			int total = keys.size();
			int status = STATUS_BUSY;
			switch (executeFrom(currentIndex + 1)) {
				case STATUS_BUSY:
					status = STATUS_WAITING;
					if (flag != 0) break;
					fireStatus(LEVEL_MEDIUM, status);
					return status;
				case STATUS_WAITING:
					break;
				case STATUS_DONE:
					fireStatus(LEVEL_MEDIUM, STATUS_TIMEOUT);
					return STATUS_TIMEOUT;
				default:
					fireStatus(LEVEL_MEDIUM, status);
					return status;
			}
			status = STATUS_ABORTED;
			if (flag == 0) {
				fireStatus(LEVEL_MEDIUM, status);
				return status;
			}
			status = STATUS_TIMEOUT;
			fireStatus(LEVEL_MEDIUM, status);
			return status;
		}
		fireStatus(LEVEL_MEDIUM, STATUS_READY);
		return STATUS_READY;
	}
	/**
	 * Counts started tasks in every group minus those done or cancelled; for example, 5 started, 2
	 * done and 1 cancelled give 2 active. In mode 0 a done task skips the cancel check, so it is
	 * never subtracted twice.
	 */
	public int countActive() {
		int flag = getMode();
		int total = 0;
		int done = 0;
		int cancelled = 0;
		Iterator it = keys.iterator();
		boolean loop = flag == 0;
		while (true) {
			if (loop) {
				if (!it.hasNext()) break;
				loop = false;
				continue;
			}
			String key = (String)(it.next());
			PropertyBag property = (PropertyBag)(properties.get(key));
			List<Task> taskList = (ArrayList)(property.get(strings[7]));
			if (taskList != null) {
				Iterator it2 = taskList.iterator();
				boolean loop2 = flag == 0;
				while (true) {
					if (loop2) {
						if (!it2.hasNext()) break;
						loop2 = false;
						continue;
					}
					Task task = (Task)(it2.next());
					if (task.isStarted()) {
						total += 1;
						if (task.isDone()) {
							done += 1;
							if (flag == 0) {
								loop2 = true;
								continue;
							}
						}
						if (task.isCancelled()) {
							cancelled += 1;
						}
					}
					loop2 = true;
				}
			}
			loop = true;
		}
		int active = total - done - cancelled;
		return active;
	}
	/**
	 * The event data is built only once, and only if there is a listener, then shared by all
	 * listeners. The index and progress it carries come from the currentIndex and progress fields.
	 */
	public void fireEvent(int level, int status, Task task, int index, double progress) {
		EventInfo info = null;
		for (final ProgressListener listener : getListeners()) {
			if (info == null) {
				PropertyBag data = new PropertyBag();
				data.put(strings[27], this);
				data.put(strings[26], level);
				data.put(strings[22], status);
				data.put(strings[33], currentIndex);
				data.put(strings[19], this.progress);
				if (task != null) {
					data.put(strings[2], task);
				}
				info = new EventInfo(data);
			}
			listener.onProgress(info);
		}
	}
	public void fireStatus(int level, int status) {
		fireEvent(level, status, null, currentIndex, progress);
	}
	public void fireTaskStatus(int level, int status, Task task) {
		fireEvent(level, status, task, currentIndex, progress);
	}
	@Override
	public void onStarted(TaskEvent e) {}
	@Override
	public void onPaused(TaskEvent e) {}
	@Override
	public void onCreated(TaskEvent e) {}
	@Override
	public void onTaskFinished(TaskEvent e) {
		Task task = null;
		if (!CollectionUtils.isEmpty(tasks)) {
			PropertyBag data = e.getData();
			task = (Task)(data.get(strings[34]));
			progress += 1.0 / tasks.size();
			if (task != null) {
				task.detach(this);
				int index = tasks.indexOf(task);
				if (index == -1) {
					Log.LOGGER.error(strings[24] + task.getDescription() + strings[4]);
					return;
				}
			}
		}
		advance(task);
	}
	@Override
	public void onTaskRemoved(TaskEvent e) {
		Task task = null;
		if (!CollectionUtils.isEmpty(tasks)) {
			PropertyBag data = e.getData();
			task = (Task)(data.get(strings[2]));
			if (task != null) {
				task.detach(this);
			}
		}
		advance(null);
	}
	@Override
	public void onResumed(TaskEvent e) {}
	@Override
	public void onClosed(TaskEvent e) {
		advance(null);
	}
	/**
	 * Reads its values from the event's data bag and casts level, status and index to Integer, so
	 * those entries must be present. In mode 0 getFlag is 82, so each case returns right after
	 * adding its part; in other modes cases fall through and add every later part. A getKey
	 * failure puts a fixed fallback text in place of the key.
	 */
	public static String describeEvent(EventInfo info) {
		int flag = getFlag();
		if (info == null) return "";
		PropertyBag data = info.getData();
		if (data == null) return "";
		TaskQueue queue = (TaskQueue)(data.get(strings[0]));
		int level = (Integer)(data.get(strings[36]));
		int status = (Integer)(data.get(strings[31]));
		int index = (Integer)(data.get(strings[28]));
		String str = "";
		switch (level) {
			case LEVEL_LOW:
				try {
					str = strings[11] + queue.getKey(index) + strings[9];
				} catch (Exception e) {
					str = strings[17];
				}
				// A LEVEL_LOW status above STATUS_DONE matches no case and keeps only the prefix.
				switch (status) {
					case STATUS_READY:
						str += strings[35];
						if (flag != 0) return str;
					case STATUS_BUSY:
						str += strings[6];
						if (flag != 0) return str;
					case STATUS_WAITING:
						str += strings[32];
						if (flag != 0) return str;
					case STATUS_DONE:
						str += strings[21];
				}
				if (flag != 0) return str;
			case LEVEL_MEDIUM:
				str = strings[1];
				switch (status) {
					case STATUS_READY:
						str += strings[15];
						if (flag != 0) return str;
					case STATUS_BUSY:
						try {
							return str + strings[10] + queue.getKey(index);
						} catch (Exception e) {
							str += strings[18];
							if (flag != 0) return str;
						}
					case STATUS_WAITING:
						str += strings[30];
						if (flag != 0) return str;
					case STATUS_DONE:
						str += strings[23];
						if (flag != 0) return str;
					case STATUS_FAILED:
						str += strings[20];
						if (flag != 0) return str;
					case STATUS_SKIPPED:
						str += strings[13];
						if (flag != 0) return str;
					case STATUS_RETRY:
						str += strings[25];
						if (flag != 0) return str;
					case STATUS_ABORTED:
						str += strings[37];
						if (flag != 0) return str;
					case STATUS_TIMEOUT:
						str += strings[5];
						return str;
					default:
						return str;
				}
			default:
				return str;
		}
	}
	public static void setMode(int value) {
		mode = value;
	}
	public static int getMode() {
		return mode;
	}
	/**
	 * Gives 82 while mode is 0 and 0 otherwise, the inverse sense of getMode; clearListeners, the
	 * list constructor and describeEvent test this value.
	 */
	public static int getFlag() {
		if (getMode() == 0) {
			return 82;
		}
		return 0;
	}
	// decodes the string table: two blocks of length-prefixed parts, each XOR-ed with its own key
	static {
		String[] decoded = new String[38];
		int count = 0;
		String encoded = "\007\034k\177E\006\0315\034|xE\0055\034|xE\004\020\010jf\005\020\010jfS\024D\000j-N\007\031D\000w-T\000\010D\030lhU\015\012D\035p`E\014M\013\034m\005D\013l~Y\010\020\010jfl\001\036\020\010\020\010jfl\001\036\020\001^\017D\033lcN\001\003\003I~\177O\035\035D\006#\033vxPH\014\027\035x\177T\015\011\"\005xjS\010D\032rdP\030\010\000\014\027\035x\177T\015\011\"\005xjS\006D\033|lD\021\007\000\014\177lU\004\031\007#\033vxPHR\010D\033lcN\001\003\003\010\024\033vjR\015\036\027\007D\017xdL\015\011\005D\015vcE\006\027\035xyU\033\005D\015vcE\0050\010jf\000\010D\033|yR\001\010\000";
		int length = "\007\034k\177E\006\0315\034|xE\0055\034|xE\004\020\010jf\005\020\010jfS\024D\000j-N\007\031D\000w-T\000\010D\030lhU\015\012D\035p`E\014M\013\034m\005D\013l~Y\010\020\010jfl\001\036\020\010\020\010jfl\001\036\020\001^\017D\033lcN\001\003\003I~\177O\035\035D\006#\033vxPH\014\027\035x\177T\015\011\"\005xjS\010D\032rdP\030\010\000\014\027\035x\177T\015\011\"\005xjS\006D\033|lD\021\007\000\014\177lU\004\031\007#\033vxPHR\010D\033lcN\001\003\003\010\024\033vjR\015\036\027\007D\017xdL\015\011\005D\015vcE\006\027\035xyU\033\005D\015vcE\0050\010jf\000\010D\033|yR\001\010\000".length();
		// Every instance starts in mode 0 unless the list constructor changes it later.
		setMode(0);
		int partLength = '\f';
		int pos = -1;
		int key = 53;
		boolean lastBlock = false;
		while (true) {
			pos++;
			char[] chars = encoded.substring(pos, pos + partLength).toCharArray();
			int n = 0;
			do {
				int mask;
				switch (n % 7) {
					case 0:
						mask = 81;
						break;
					case 1:
						mask = 92;
						break;
					case 2:
						mask = 44;
						break;
					case 3:
						mask = 56;
						break;
					case 4:
						mask = 21;
						break;
					case 5:
						mask = 93;
						break;
					default:
						mask = 88;
						break;
				}
				chars[n] = (char)(chars[n] ^ (key ^ mask));
				n++;
			} while (n < chars.length);
			decoded[count++] = new String(chars).intern();
			pos += partLength;
			if (pos < length) {
				partLength = encoded.charAt(pos);
				continue;
			}
			if (lastBlock) break;
			encoded = "\024\035}yD%\011\023\015t\014\006\035j~D\007\0304\035}yD\005\014\006|iY&+\0078x@\032\007E\017jcT\031L\011\015~x\001\035\003E\032mb\001\000\002E\034pi\001\030\031\000\035}\011E\016qbH\032\004\000\014\006\026\034yxT\032\010E\037yeU\000\002\002\005\014\006|iY\004\021\011kg\006E\032}mE\020\012\024\035}yD%\011\023\015t\010E\011zcS\035\011\001";
			length = "\024\035}yD%\011\023\015t\014\006\035j~D\007\0304\035}yD\005\014\006|iY&+\0078x@\032\007E\017jcT\031L\011\015~x\001\035\003E\032mb\001\000\002E\034pi\001\030\031\000\035}\011E\016qbH\032\004\000\014\006\026\034yxT\032\010E\037yeU\000\002\002\005\014\006|iY\004\021\011kg\006E\032}mE\020\012\024\035}yD%\011\023\015t\010E\011zcS\035\011\001".length();
			partLength = '\n';
			pos = -1;
			key = 52;
			lastBlock = true;
		}
		// strings must be filled here before any instance runs, since every task-list and flag
		// lookup uses its entries as bag keys.
		strings = decoded;
		DEFAULT_LABEL = strings[3];
	}
}
