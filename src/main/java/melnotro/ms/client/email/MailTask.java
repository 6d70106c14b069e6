/*
 * Unit of pool work that posts one queued mail message through a NetApiProxy. It also sets the
 * worker's pause: 5 seconds after a failure and 1 second otherwise.
 */
package melnotro.ms.client.email;

import java.rmi.RemoteException;

import melnotro.ms.client.async.pool.SeaTask;
import melnotro.ms.client.common.NetApiProxy;

public class MailTask extends SeaTask<String> {

    private NetApiProxy netApiProxy;
    private String mailContent = "";
    private int sleep = 1000;

    public MailTask(final String mailContent, final NetApiProxy netApiProxy) {
        this.mailContent = mailContent;
        this.netApiProxy = netApiProxy;
    }

    @Override
    public void execute() {
        try {
            netApiProxy.process(mailContent);
        } catch (RemoteException e) {
            e.printStackTrace();
            sleep = 5000;
        } catch (Exception e) {
            e.printStackTrace();
            sleep = 5000;
        }
    }

    @Override
    public void sleep(final int ms) {
        try {
            Thread.sleep(sleep);
            sleep = 1000;
        } catch (Exception e) {
        }
    }
}
