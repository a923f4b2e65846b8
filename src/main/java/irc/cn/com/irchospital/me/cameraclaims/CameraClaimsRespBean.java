/*
 * Getter-only response holder, so only reflective parsing can fill its fields.
 */
package irc.cn.com.irchospital.me.cameraclaims;

/**
 * 提交拍照理赔的返回：data 为理赔单号 logId，extraData 为本次获得的积分
 */
public class CameraClaimsRespBean {
    private String data;
    private int extraData;

    public String getData() {
        return data;
    }

    public int getExtraData() {
        return extraData;
    }
}
