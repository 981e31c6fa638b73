// Health-cloud server (stands in for the app's backend): one operation, answering one infoType.
package healthcloud;

public interface Op {
	String handle(Call call) throws Exception;
}
