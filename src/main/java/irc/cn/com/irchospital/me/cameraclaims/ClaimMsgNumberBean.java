/*
 * Holds two integer counters, processNum and waitDealNum, through plain getters and setters; both
 * read zero until a setter is called.
 */
package irc.cn.com.irchospital.me.cameraclaims;

public class ClaimMsgNumberBean {

    private int processNum;
    private int waitDealNum;

    public int getProcessNum() {
        return processNum;
    }

    public void setProcessNum(int processNum) {
        this.processNum = processNum;
    }

    public int getWaitDealNum() {
        return waitDealNum;
    }

    public void setWaitDealNum(int waitDealNum) {
        this.waitDealNum = waitDealNum;
    }
}
