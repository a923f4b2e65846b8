/*
 * Mutable holder for one labelled row of bank-card information. Each field is a plain string with
 * no validation or default value, so unset fields read as null.
 */
package irc.cn.com.irchospital.me.cameraclaims.bottomdialog;

/**
 * 银行卡信息的一行：标题、内容、提示（照片行的 hint 为背面图片地址）
 */
public class BankCardListBean {
    private String title;
    private String detail;
    private String hint;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }
}
