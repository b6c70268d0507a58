/*
 * Fans out backup-run notifications (log lines, interruptions, snapshot steps, progress and status
 * updates) to registered listeners. Each fire method wraps its argument in one LogMessage whose
 * source is this object and calls the matching BackupSetListener callback on each listener in
 * registration order. All fire and registration methods synchronize on the instance, so dispatches
 * from different threads never interleave and every callback runs while the lock is held. Only
 * fireLogInfoEvent keeps state between calls, using lastMessage and repeatCount to drop runs of
 * identical text. A debug flag taken from a system property makes each fire call print a trace
 * line before doing anything else.
 */
package com.ixdaria.obc.core.bset.event;

import java.text.MessageFormat;
import java.util.EventListener;
import java.util.Iterator;
import java.util.LinkedList;

import unnamed.BackupSetListener;
import unnamed.EventSource;
import unnamed.LogMessage;
import unnamed.LogUtil;

/**
 * Dispatches backup status events to all registered listeners.
 * The fire event methods are synchronized.
 */
public class BackupSetEvent implements EventSource
{
	/**
	 * Read once when the class loads, from the system property named after this class's fully
	 * qualified name followed by .debug; only the text true, in any letter case, turns tracing on.
	 * The field is public and not final, so other code can switch tracing after startup.
	 */
	public static boolean debugEnabled = "true".equalsIgnoreCase(
		System.getProperty(BackupSetEvent.class.getName() + ".debug"));

	/**
	 * Text of the last message fireLogInfoEvent passed on to listeners, compared with each new
	 * argument's toString() to spot repeats; no other method reads or writes it.
	 */
	private String lastMessage = "";
	/**
	 * Count of identical fireLogInfoEvent calls seen since the last delivery; it goes back to zero
	 * whenever a message is delivered.
	 */
	private int repeatCount = 0;
	/**
	 * Holds listeners in registration order and they are notified in that order. Every fire method
	 * casts each entry to BackupSetListener, so an EventListener of any other type makes dispatch throw
	 * ClassCastException partway through, after earlier listeners have already been notified.
	 */
	private LinkedList listeners = new LinkedList();

	/**
	 * Delivers an info line through doLogInfo but collapses runs of the same text. obj must be
	 * non-null, because its toString() is called for the repeat check even when tracing is off.
	 */
	public final synchronized void fireLogInfoEvent(Object obj)
	{
		// The trace is printed before the repeat check, so calls that are later suppressed still
		// show up in the debug output.
		if (debugEnabled)
		{
			// The array holds timestamp, thread name, argument text and listener count, and the
			// pattern places them by index as {0}, {1}, {2} and {3}; doubled single quotes print
			// as one quote, giving output like TotalListeners='2' Thread='main' obj='text'.
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireLogInfoEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}
		
		// Suppress repeats of the same message, letting every 128th one through
		if (lastMessage.equals(obj.toString()) &&
			++repeatCount% 128 > 0)
			return;

		// Reset last message counter
		repeatCount = 0;
		// Trace with text A sent over and over: the first call differs from lastMessage and is
		// delivered; calls two to 128 raise repeatCount to 1 through 127, each leaving a nonzero
		// remainder and returning early; call 129 raises it to 128, remainder 0, so it falls
		// through, the count is reset and A is delivered again. A different text at any point is
		// delivered at once and starts a new run.
		lastMessage = obj.toString();

		// A single LogMessage is built per delivered call, and that same instance is passed to
		// every listener.
		LogMessage msg = new LogMessage(this, obj);
		// Unlike the other fire methods, this one loops over a copy of the list, so a listener
		// that adds or removes listeners from inside doLogInfo affects only later dispatches and
		// does not disturb this loop.
		Object[] listenerArray = listeners.toArray();
		// A listener that throws stops delivery to the listeners after it and the exception
		// reaches the caller; lastMessage has already been updated by then, so an identical retry
		// counts as a repeat.
		for (int i = 0; i < listenerArray.length; i++)
			((BackupSetListener) listenerArray[i]).doLogInfo(msg);
	}
	
	/**
	 * Sends its argument to doLogInfo like fireLogInfoEvent but has no repeat suppression and
	 * leaves lastMessage and repeatCount untouched, so every call reaches the listeners and the
	 * suppression run of fireLogInfoEvent is unaffected.
	 */
	public final synchronized void fireRetryLogInfoEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireRetryLogInfoEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}
		
		LogMessage msg = new LogMessage(this, obj);
		// Walks the live list while holding the lock; because the lock is reentrant, a callback
		// that calls addListener or removeListener would change the list mid-walk and the iterator
		// would throw ConcurrentModificationException, so callbacks reached through these loops
		// must not change registration.
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doLogInfo(msg);
	}

	/**
	 * Routes the argument to doLogWarn; this and the methods below have no repeat suppression, and
	 * a null obj fails whenever tracing is on because the trace calls obj.toString().
	 */
	public final synchronized void fireLogWarnEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireLogWarnEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		// Created only after the trace, so the debug output is printed even if building the
		// message or a listener call then fails.
		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doLogWarn(msg);
	}

	/**
	 * Routes to doLogError; if a later listener throws, earlier ones have already been called and
	 * the exception propagates to this method's caller.
	 */
	public final synchronized void fireLogErrorEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireLogErrorEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doLogError(msg);
	}

	/**
	 * The server variants mirror the info, warn and error methods above and differ only in the
	 * callback used, doLogServerInfo here.
	 */
	public final synchronized void fireLogServerInfoEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireLogServerInfoEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doLogServerInfo(msg);
	}

	/**
	 * Same pattern as fireLogWarnEvent, calling doLogServerWarn instead.
	 */
	public final synchronized void fireLogServerWarnEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireLogServerWarnEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doLogServerWarn(msg);
	}

	/**
	 * Same pattern as fireLogErrorEvent, calling doLogServerError instead.
	 */
	public final synchronized void fireLogServerErrorEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireLogServerErrorEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doLogServerError(msg);
	}

	/**
	 * The interruption notices come in five forms (system, user, running, quota, scheduler), each
	 * calling its own callback; none of them changes any state here, so the dispatcher keeps
	 * accepting calls afterwards.
	 */
	public final synchronized void fireInterruptedBySystemEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireInterruptedBySystemEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doInterruptedBySystem(msg);
	}

	/**
	 * Calls doInterruptedByUser on each listener in registration order.
	 */
	public final synchronized void fireInterruptedByUserEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireInterruptedByUserEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doInterruptedByUser(msg);
	}

	public final synchronized void fireInterruptedByRunning(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireInterruptedByRunning] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doInterruptedByRunning(msg);
	}

	/**
	 * Separate from fireQuotaExceededEvent; each calls its own callback, so listeners learn of
	 * both only if the caller fires both.
	 */
	public final synchronized void fireInterruptedByQuotaEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireInterruptedByQuotaEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doInterruptedByQuota(msg);
	}

	/**
	 * Calls doInterruptedByScheduler on each listener in registration order.
	 */
	public final synchronized void fireInterruptedBySchedulerEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireInterruptedBySchedulerEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doInterruptedByScheduler(msg);
	}

	/**
	 * Calls doNoMoreRequest on each listener, with the same lock and ordering rules as the other
	 * fire methods.
	 */
	public final synchronized void fireNoMoreRequestEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireNoMoreRequestEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doNoMoreRequest(msg);
	}

	public final synchronized void fireQuotaExceededEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireQuotaExceededEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doQuotaExceeded(msg);
	}

	/**
	 * Calls doCompleted on each listener; nothing here clears the listener list or the info-repeat
	 * state.
	 */
	public final synchronized void fireCompletedEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireCompletedEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doCompleted(msg);
	}

	/**
	 * The status methods forward display updates; since they share the instance lock with every
	 * other fire method, a slow listener here holds up log and progress events fired from other
	 * threads.
	 */
	public final synchronized void fireShowMainWindowStatus(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireShowMainWindowStatus] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doShowMainWindowStatus(msg);
	}

	/**
	 * Calls doShowLocalCurrentStatus on each listener.
	 */
	public final synchronized void fireShowLocalCurrentStatus(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireShowLocalCurrentStatus] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doShowLocalCurrentStatus(msg);
	}

	/**
	 * Calls doShowLocalTotalStatus on each listener.
	 */
	public final synchronized void fireShowLocalTotalStatusEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireShowLocalTotalStatusEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doShowLocalTotalStatus(msg);
	}

	/**
	 * Calls doShowLocalPercentStatus on each listener; the argument is passed through as is, with
	 * no range check on any percentage it may carry.
	 */
	public final synchronized void fireShowLocalPercentStatusEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireShowLocalPercentStatusEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doShowLocalPercentStatus(msg);
	}

	/**
	 * Snapshot start, finish, delete and retry each have their own fire method and callback, and
	 * this class does not enforce any order between them.
	 */
	public final synchronized void fireStartSnapShotEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireStartSnapShotEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doStartSnapShot(msg);
	}

	public final synchronized void fireFinishSnapShotEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireFinishSnapShotEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doFinishSnapShot(msg);
	}

	public final synchronized void fireDeleteSnapShotEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireDeleteSnapShotEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doDeleteSnapShot(msg);
	}

	/**
	 * Calls doVolError on each listener in registration order.
	 */
	public final synchronized void fireVolErrorEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireVolErrorEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doVolError(msg);
	}

	/**
	 * Calls doLogCompleteError on each listener; it is separate from fireLogErrorEvent and shares
	 * no state with it.
	 */
	public final synchronized void fireLogCompleteErrorEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireLogCompleteErrorEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doLogCompleteError(msg);
	}

	/**
	 * Calls doFSError on each listener in registration order.
	 */
	public final synchronized void fireFSErrorEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireFSErrorEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doFSError(msg);
	}

	/**
	 * Calls doRetrySnapShot on each listener in registration order.
	 */
	public final synchronized void fireRetrySnapShotEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireRetrySnapShotEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
		   {
			   LogUtil.getTimestamp(),
			   Thread.currentThread().getName(),
			   obj.toString(),
			   Integer.toString(listeners.size())
		   }));
		}

		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doRetrySnapShot(msg);
	}

	// /////////////////////////////////////////////////////////////////////////
	// /// Set Method //// Use for Progress/Statistic //////////////////////////
	// /////////////////////////////////////////////////////////////////////////

	// Set Total Size
	public final synchronized void fireSetTotalSizeEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireSetTotalSizeEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		// The progress value travels only inside obj; this class never inspects it, so its type
		// and units are agreed between the caller and the listeners alone.
		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doSetTotalSize(msg);
	}

	// Set Total Upload Size
	public final synchronized void fireSetTotalUploadSizeEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireSetTotalUploadSizeEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		// Same delivery as fireSetTotalSizeEvent, calling doSetTotalUploadSize instead.
		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doSetTotalUploadSize(msg);
	}

	// Set Current Filename
	public final synchronized void fireSetCurrentFilenameEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireSetCurrentFilenameEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		// Calls doSetCurrentFilename on each listener; obj is printed by toString() only when
		// tracing is on.
		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doSetCurrentFilename(msg);
	}

	public final synchronized void fireStartBackupEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireStartBackupEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		// Calls doStartBackup on each listener; it does not reset lastMessage or repeatCount, so
		// info repeat suppression carries over from any earlier run.
		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doStartBackup(msg);
	}

	public final synchronized void fireSetTotalNoProcessEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireSetTotalNoProcessEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		// Calls doSetTotalNoProcess on each listener in registration order.
		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doSetTotalNoProcess(msg);
	}

	public final synchronized void fireSetCurrentFileNoEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireSetCurrentFileNoEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		// Calls doSetCurrentFileNo on each listener in registration order.
		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doSetCurrentFileNo(msg);
	}

	public final synchronized void fireLogCompleteWarnEvent(Object obj)
	{
		if (debugEnabled)
		{
			System.out.println(MessageFormat.format("{0} [BackupSetEvent.fireLogCompleteWarnEvent] TotalListeners=''{3}'' Thread=''{1}'' obj=''{2}''", new String[]
			{
				LogUtil.getTimestamp(),
				Thread.currentThread().getName(),
				obj.toString(),
				Integer.toString(listeners.size())
			}));
		}

		// Calls doLogCompleteWarn on each listener, the warning counterpart of
		// fireLogCompleteErrorEvent.
		LogMessage msg = new LogMessage(this, obj);
		Iterator i = listeners.iterator();
		while (i.hasNext())
			((BackupSetListener) i.next()).doLogCompleteWarn(msg);
	}

	/**
	 * add listener
	 * 
	 * @param obj
	 *           Listener Object
	 */
	public final synchronized void addListener(EventListener obj)
	{
		// Appends without checking for duplicates, so a listener added twice is notified twice per
		// event; a null entry is accepted here, but calling its callback during dispatch throws
		// NullPointerException.
		listeners.add(obj);
	}

	/**
	 * remove listener
	 * 
	 * @param obj
	 *           Listener Object
	 */
	public final synchronized void removeListener(EventListener obj)
	{
		// LinkedList.remove(Object) drops only the first entry equal to obj, so a listener added
		// twice still gets each event once; an obj that was never added leaves the list unchanged.
		// Because the method is synchronized, it waits until a dispatch running on another thread
		// has finished.
		listeners.remove(obj);
	}

	/**
	 * remove all listeners
	 */
	public final synchronized void removeAllListeners()
	{
		// Empties the list but leaves lastMessage and repeatCount as they are, so after new
		// listeners are added, an info message matching the last delivered text is still counted
		// as a repeat.
		listeners.clear();
	}
}
