/*
 * Holds toolbar settings sent from a web page: whether the navigation header shows, whether it
 * needs a button, and the button's title. Both flags are ints; the field comment names 0 and 1 as
 * the values for the button flag.
 */
package irc.cn.com.irchospital.shop;

public class HtmlToolBarBean {

    private int isNavBarShow;//是否需要展示导航头部

    private int isButtonNeed;//是否需要头部有按钮 0 1

    private String buttonTitle;//按钮名称

    public int getIsNavBarShow() {
        return isNavBarShow;
    }

    public void setIsNavBarShow(int isNavBarShow) {
        this.isNavBarShow = isNavBarShow;
    }

    public int getIsButtonNeed() {
        return isButtonNeed;
    }

    public void setIsButtonNeed(int isButtonNeed) {
        this.isButtonNeed = isButtonNeed;
    }

    public String getButtonTitle() {
        return buttonTitle;
    }

    public void setButtonTitle(String buttonTitle) {
        this.buttonTitle = buttonTitle;
    }
}
