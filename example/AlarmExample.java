import java.util.Vector;

import com.caltarex.mgmt.api.AlarmMessage;
import com.caltarex.mgmt.api.AlarmService;
import com.caltarex.mgmt.api.MessageAPI;
import com.caltarex.mgmt.api.OperationLog;
import com.caltarex.monitoring.MonitoringMessage;

/**
 * The library's one short example: a caller records an operation, hands
 * three alarms of monitoring messages to the alarm service, treats them by
 * tag and prints the alarms stored.
 * Argument: the JDBC URL of the alarm database (default: H2 in memory).
 */
public class AlarmExample {

    /**
     * Run the example.
     * @param args the JDBC URL, optional.
     */
    public static void main(String[] args) throws Exception {
	String url = args.length > 0 ? args[0] : "jdbc:h2:mem:alarms";
	OperationLog log = OperationLog.getInstance();
	log.setCurrentUserId("admin");
	log.alarm("instance down", OperationLog.ALARM_AKNOWLEDGED, "on it");

	AlarmService service = AlarmService.getInstance();
	service.init(url, "example", "alarms");
	service.setClearTimeout(60);
	long now = System.currentTimeMillis();
	MessageAPI[] messages = {
	    new MonitoringMessage(now, "host1", "inst1", "app1",
				  MessageAPI.MON_ALARM,
				  MessageAPI.ALARM_INSTDOWN, "instance down"),
	    new MonitoringMessage(now + 1000, "host1", "inst1", "app1",
				  MessageAPI.MON_ALARM,
				  MessageAPI.ALARM_INSTDOWN, "instance still down"),
	    new MonitoringMessage(now, "host2", "inst2", "app2",
				  MessageAPI.MGMT_ALARM,
				  MessageAPI.ALARM_NOLICENSE, "no license")
	};
	byte[][] tags = new byte[messages.length][];
	for (int i = 0; i < messages.length; i++) {
	    AlarmMessage alarm = AlarmMessage.getInstance();
	    alarm.init(messages[i]);
	    service.handleAlarm(alarm);
	    tags[i] = service.getAlarmTag(alarm);
	}
	service.acknowledge(tags[0], "admin", "acknowledged by admin");
	service.addComment(tags[0], "admin", "on it");
	service.clear(tags[2], "admin", "cleared by admin");
	service.flush();

	Vector alarms = service.getAllAlarms(AlarmService.GET_MESSAGES);
	for (int i = 0; i < alarms.size(); i++)
	    System.out.println(alarms.elementAt(i));
	service.release();
    }
}
