/*
 * Holds one chat message's id, int playAudio value, robot type string and nested prompt through
 * plain getters and setters. Only the nested PromptBean can cross a Parcel, which lets it travel
 * in an Intent or Bundle. It writes and reads its four fields in one fixed order that every write
 * and read path must share.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.chat.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ChatMsgBean {

    private String chatId;
    private int playAudio;
    private PromptBean prompt;
    private String robotType;



    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getPlayAudio() {
        return playAudio;
    }

    public void setPlayAudio(int playAudio) {
        this.playAudio = playAudio;
    }

    public PromptBean getPrompt() {
        return prompt;
    }

    public void setPrompt(PromptBean prompt) {
        this.prompt = prompt;
    }

    public String getRobotType() {
        return robotType;
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }

    /**
     * Holds the prompt text (ask), its content, a list of option strings and an int type.
     */
    public static class PromptBean implements Parcelable {

        private String ask;
        private String content;
        private List<String> option;
        private int type;

        public String getAsk() {
            return ask;
        }

        public void setAsk(String ask) {
            this.ask = ask;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public List<String> getOption() {
            return option;
        }

        public void setOption(List<String> option) {
            this.option = option;
        }



        /**
         * Android needs this static CREATOR field to rebuild a Parcelable. createFromParcel passes
         * the work to the protected Parcel constructor, and newArray returns an array of nulls.
         */
        public static final Creator<PromptBean> CREATOR = new Creator<PromptBean>() {
            @Override
            public PromptBean createFromParcel(Parcel in) {
                return new PromptBean(in);
            }

            @Override
            public PromptBean[] newArray(int size) {
                return new PromptBean[size];
            }
        };

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        /**
         * Describe the kinds of special objects contained in this Parcelable's
         * marshaled representation.
         *
         * @return a bitmask indicating the set of special object types marshalled
         * by the Parcelable.
         */
        @Override
        public int describeContents() {
            // Returns 0 because only strings, a string list and an int are written, and none of
            // them is a file descriptor.
            return 0;
        }

        /**
         * Flatten this object in to a Parcel.
         *
         * @param dest  The Parcel in which the object should be written.
         * @param flags Additional flags about how the object should be written.
         *              May be 0 or {@link #PARCELABLE_WRITE_RETURN_VALUE}.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Fields go in the order ask, content, option, type. Both readFromParcel and the
            // Parcel constructor read them back by position, so a reordering here moves values
            // into the wrong fields. A null option list round-trips as null.
            dest.writeString(ask);
            dest.writeString(content);
            dest.writeStringList(option);
            dest.writeInt(type);
        }

        /**
         * Fills an existing instance using the same read order as the Parcel constructor, so the
         * two must change together.
         */
        public void readFromParcel(Parcel source) {
            ask = source.readString();
            content = source.readString();
            option = source.createStringArrayList();
            type =source.readInt();
        }

        /**
         * Leaves every field null or 0, for callers that fill it through setters.
         */
        public PromptBean() {

        }

        protected PromptBean(Parcel in) {
            ask = in.readString();
            content = in.readString();
            option = in.createStringArrayList();
            type =in.readInt();
        }
    }
}
