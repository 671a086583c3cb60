package shell.thirdpart;

/**
 * An analytics service the game reports its events to.
 */
public interface AnalyticsSDK {

	void logEvent(String eventID, String arg);

	/** action: 1 create, 2 login, 3 update, 4 logout. */
	void logEventRole(int action, String roleid, String serverid, int vip, int level, String ip, String port);

	void logEventJapanAD(String eventId, String args);
}
