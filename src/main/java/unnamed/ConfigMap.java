/*
 * Splits configuration entries into user, server, per-set, schedule and database groups, then
 * turns each BSET entry into a BackupProfile filled with its RUN-SCHEDULE entries, DB connection
 * fields and numbered SCHEDULE entries. The getters hand out the live maps, so edits through them
 * change what toMap writes. toMap and the static put go the other way, writing each profile back
 * in the same key and value formats the constructor parses.
 */
package unnamed;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The client settings among the entries of a configuration file: user (user, password,
 * display-name), server (host, port), backup sets (BSET-id=from,to,copies,type[,name]), their
 * schedules (RUN-SCHEDULE-id, "N" for none) and the database servers of application sets
 * (DB-id=host,port,user,domain,password). Other entries are left out.
 */
public class ConfigMap
{
	private static final String BSET = "BSET-";
	private static final String SCHEDULE = "RUN-SCHEDULE-";
	private static final String DB = "DB-";
	/**
	 * SCHEDULE-id-n: the n-th schedule of a set as its settings dialog lists it. The contacts,
	 * CONTACT-id, stay with the user entries.
	 */
	private static final String SCHEDULES = "SCHEDULE-";

	/**
	 * Keys kept whole: user, password, display-name and every CONTACT- entry.
	 */
	private HashMap user = new HashMap();
	private HashMap server = new HashMap();
	/**
	 * Holds the raw BSET text per id until the constructor's second pass replaces each value with
	 * its BackupProfile.
	 */
	private HashMap backupSet = new HashMap();
	private HashMap schedule = new HashMap();
	private HashMap database = new HashMap();
	/**
	 * Keyed by id-n with the SCHEDULE- prefix removed, e.g. SCHEDULE-7-0 is stored as 7-0, the
	 * first schedule of set 7.
	 */
	private HashMap schedules = new HashMap();

	public ConfigMap()
	{
	}

	public ConfigMap(HashMap entries)
	{
		Iterator it = entries.entrySet().iterator();
		while (it.hasNext())
		{
			Map.Entry e = (Map.Entry) it.next();
			// Keys and values are trimmed, so a padded key still matches its prefix.
			String key = ((String) e.getKey()).trim();
			String value = ((String) e.getValue()).trim();
			if (key.equals("user") || key.equals("password") || key.equals("display-name"))
				user.put(key, value);
			else if (key.equals("host") || key.equals("port") || key.startsWith("smtp-"))
				server.put(key, value);
			else if (key.startsWith(SCHEDULE))
				schedule.put(key.substring(SCHEDULE.length()), value);
			else if (key.startsWith(BSET))
				backupSet.put(key.substring(BSET.length()), value);
			else if (key.startsWith(DB))
				database.put(key.substring(DB.length()), value);
			else if (key.startsWith(SCHEDULES))
				schedules.put(key.substring(SCHEDULES.length()), value);
			else if (key.startsWith(ContactPanel.CONTACT))
				user.put(key, value);
		}
		// Replacing the value of a key already in the map is not a structural change, so putting
		// the profile back while iterating the key set is allowed.
		Iterator ids = backupSet.keySet().iterator();
		while (ids.hasNext())
		{
			String id = (String) ids.next();
			// A set with no RUN-SCHEDULE entry gets null here and keeps an empty schedule set.
			BackupProfile p = toBackupSet(id, (String) backupSet.get(id), (String) schedule.get(id));
			String db = (String) database.get(id);
			if (db != null)
			{
				// The limit of 5 leaves any further commas in the password, e.g.
				// db1,1433,sa,CORP,p,w gives password p,w; missing trailing fields become empty.
				String[] f = db.split(",", 5);
				p.setHost(f[0]);
				p.setPort(f.length > 1 ? f[1] : "");
				p.setUserName(f.length > 2 ? f[2] : "");
				p.setDomain(f.length > 3 ? f[3] : "");
				p.setPassword(f.length > 4 ? f[4] : "");
			}
			// Numbering must run unbroken from 0: with id-0 and id-2 only the first is loaded.
			for (int n = 0; schedules.containsKey(id + "-" + n); n++)
				p.getSchedules().add(toSchedule((String) schedules.get(id + "-" + n)));
			backupSet.put(id, p);
		}
	}

	/**
	 * The database and numbered schedule maps are not consulted.
	 */
	public final boolean isEmpty()
	{
		return user.isEmpty() && server.isEmpty() && backupSet.isEmpty() && schedule.isEmpty();
	}

	public final HashMap getUserConfig()
	{
		return user;
	}

	public final HashMap getServerConfig()
	{
		return server;
	}

	/**
	 * Backup set id to BackupProfile.
	 */
	public final HashMap getBackupSetConfig()
	{
		return backupSet;
	}

	public final HashMap getScheduleConfig()
	{
		return schedule;
	}

	/**
	 * The settings again as text entries.
	 */
	public final HashMap toMap()
	{
		// Starts from a copy of the user and server entries, so contacts pass through unchanged.
		HashMap map = new HashMap(user);
		map.putAll(server);
		Iterator it = backupSet.values().iterator();
		while (it.hasNext())
			put(map, (BackupProfile) it.next());
		it = schedule.keySet().iterator();
		while (it.hasNext())
		{
			String id = (String) it.next();
			// put has already written RUN-SCHEDULE for every profile; only ids with no BSET entry
			// keep their schedule text as read.
			if (!map.containsKey(SCHEDULE + id))
				map.put(SCHEDULE + id, schedule.get(id));
		}
		return map;
	}

	/**
	 * Adds the entries of one backup set.
	 */
	static final void put(HashMap map, BackupProfile p)
	{
		map.put(BSET + p.getId(), p.getFrom() + "," + p.getTo() + "," + p.getCopies() + "," + p.getBackupType() + "," + p.getName());
		StringBuffer s = new StringBuffer();
		Iterator it = p.getScheduleSet().getEntries().iterator();
		while (it.hasNext())
		{
			ScheduleEntry e = (ScheduleEntry) it.next();
			if (s.length() > 0)
				s.append(';');
			// Eight space-separated numbers per entry, entries joined by ';', in the order
			// toBackupSet reads them back.
			s.append(e.jobType).append(' ').append(e.startDay).append(' ').append(e.startHour).append(' ')
				.append(e.startMinute).append(' ').append(e.endDay).append(' ').append(e.endHour).append(' ')
				.append(e.endMinute).append(' ').append(e.nextRunTime);
		}
		// N marks a set with no entries; toBackupSet skips it when reading.
		map.put(SCHEDULE + p.getId(), s.length() == 0 ? "N" : s.toString());
		String db = p.getHost() + "," + p.getPort() + "," + p.getUserName() + "," + p.getDomain() + "," + p.getPassword();
		// The four commas alone make length 4, so the DB entry is written only when some field has
		// text.
		if (db.length() > 4)
			map.put(DB + p.getId(), db);
		for (int n = 0; n < p.getSchedules().size(); n++)
			map.put(SCHEDULES + p.getId() + "-" + n, scheduleText((Schedule) p.getSchedules().get(n)));
	}

	/**
	 * A schedule as type,hour,minute,<what the type needs>,label; the texts are URL-encoded.
	 */
	private static final String scheduleText(Schedule e)
	{
		// URL-encoding turns commas into %2C, so a label cannot add fields to the comma-separated
		// text and stays the last field.
		String label = URLEncoder.encode(e.getLabel(), StandardCharsets.UTF_8);
		if (e instanceof WeeklySchedule)
		{
			WeeklySchedule w = (WeeklySchedule) e;
			StringBuffer days = new StringBuffer();
			for (int i = 0; i < 7; i++)
				days.append(w.isDaySelected(i) ? '1' : '0');
			return "WEEKLY," + w.getTime().getHour() + "," + w.getTime().getMinute() + "," + days + "," + label;
		}
		if (e instanceof MonthlySchedule)
		{
			MonthlySchedule m = (MonthlySchedule) e;
			// A positive day of month is written as its number, otherwise the week ordinal's name.
			String position = m.getDayOfMonth() > 0 ? Integer.toString(m.getDayOfMonth()) : MonthlySchedule.ORDINAL_NAMES[m.getWeekOrdinal()];
			return "MONTHLY," + m.getTime().getHour() + "," + m.getTime().getMinute() + "," + m.getInterval() + "," + position + ","
				+ MonthlySchedule.DAY_NAMES[m.getWeekday()] + "," + label;
		}
		if (e instanceof CustomSchedule)
		{
			CustomSchedule c = (CustomSchedule) e;
			return "CUSTOM," + c.getTime().getHour() + "," + c.getTime().getMinute() + "," + URLEncoder.encode(c.getCustomDescription(), StandardCharsets.UTF_8) + "," + label;
		}
		DailySchedule d = (DailySchedule) e;
		return "DAILY," + d.getTime().getHour() + "," + d.getTime().getMinute() + "," + label;
	}

	private static final Schedule toSchedule(String text)
	{
		// A limit of -1 keeps trailing empty fields, so an empty label is still the last field.
		String[] f = text.split(",", -1);
		int hour = Integer.parseInt(f[1]);
		int minute = Integer.parseInt(f[2]);
		String label = URLDecoder.decode(f[f.length - 1], StandardCharsets.UTF_8);
		if ("WEEKLY".equals(f[0]))
		{
			boolean[] days = new boolean[7];
			for (int i = 0; i < 7; i++)
				days[i] = f[3].charAt(i) == '1';
			return new WeeklySchedule(label, hour, minute, days);
		}
		if ("MONTHLY".equals(f[0]))
			return new MonthlySchedule(label, f[3], f[4], f[5], f[1], f[2], "0");
		if ("CUSTOM".equals(f[0]))
			return new CustomSchedule(label, hour, minute, URLDecoder.decode(f[3], StandardCharsets.UTF_8));
		// Any type text other than WEEKLY, MONTHLY or CUSTOM is read as a daily schedule.
		return new DailySchedule(label, hour, minute);
	}

	private static final BackupProfile toBackupSet(String id, String value, String scheduleText)
	{
		BackupProfile p = new BackupProfile(id);
		// Fields after the sources are optional; a missing one, or an empty copies, type or name,
		// leaves the profile's default.
		String[] f = StringUtil.split(value, ",");
		if (f[0].length() > 0)
		{
			String[] from = StringUtil.split(f[0], ";");
			for (int i = 0; i < from.length; i++)
				p.getSources().add(from[i]);
		}
		if (f.length > 1)
			p.getLocalBackupSettings().setPath(f[1]);
		// A non-numeric copies field throws NumberFormatException out of the constructor.
		if (f.length > 2 && f[2].length() > 0)
			p.getRetentionPolicy().setCount(Integer.parseInt(f[2]));
		if (f.length > 3 && f[3].length() > 0)
			p.setType(f[3]);
		if (f.length > 4 && f[4].length() > 0)
			p.setName(f[4]);
		if (scheduleText != null && !"N".equals(scheduleText))
		{
			StringTokenizer entries = new StringTokenizer(scheduleText, ";");
			while (entries.hasMoreTokens())
			{
				// Tokens split on whitespace; an entry with fewer than eight numbers throws
				// NoSuchElementException.
				StringTokenizer t = new StringTokenizer(entries.nextToken());
				ScheduleEntry e = new ScheduleEntry();
				e.jobType = Byte.parseByte(t.nextToken());
				e.startDay = Integer.parseInt(t.nextToken());
				e.startHour = Integer.parseInt(t.nextToken());
				e.startMinute = Integer.parseInt(t.nextToken());
				e.endDay = Integer.parseInt(t.nextToken());
				e.endHour = Integer.parseInt(t.nextToken());
				e.endMinute = Integer.parseInt(t.nextToken());
				e.nextRunTime = Long.parseLong(t.nextToken());
				p.getScheduleSet().addEntry(e);
			}
		}
		return p;
	}
}
