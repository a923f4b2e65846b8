/*
 * Gson target for the data part of the message search response: four group objects, each holding a
 * server-side total and a list of SearchResultBean rows. Gson fills the fields by name, so each
 * field name has to match its JSON key; a missing key leaves a group or list null and a count at
 * 0. SearchAIChatActivity reads all four groups and uses each total only to decide whether a
 * "more" footer follows the rows.
 */
package irc.cn.com.irchospital.msg.MedicalAISection.search;

import java.util.List;

public class SearchAIRespBean {

    /**
     * Doctor-patient dialogue group; shown third in the search list.
     */
    private SearchDialObjBean searchDialObj;
    /**
     * Doctor group; shown first in the search list.
     */
    private SearchDoctorObjBean searchDoctorObj;
    /**
     * AI doctor group; shown second in the search list.
     */
    private SearchBotObjBean searchBotObj;
    /**
     * AI dialogue group; shown last in the search list.
     */
    private SearchBotRecordBean searchBotRecord;

    public SearchDialObjBean getSearchDialObj() {
        return searchDialObj;
    }

    public void setSearchDialObj(SearchDialObjBean searchDialObj) {
        this.searchDialObj = searchDialObj;
    }

    public SearchDoctorObjBean getSearchDoctorObj() {
        return searchDoctorObj;
    }

    public void setSearchDoctorObj(SearchDoctorObjBean searchDoctorObj) {
        this.searchDoctorObj = searchDoctorObj;
    }

    public SearchBotObjBean getSearchBotObj() {
        return searchBotObj;
    }

    public void setSearchBotObj(SearchBotObjBean searchBotObj) {
        this.searchBotObj = searchBotObj;
    }

    public SearchBotRecordBean getSearchBotRecord() {
        return searchBotRecord;
    }

    public void setSearchBotRecord(SearchBotRecordBean searchBotRecord) {
        this.searchBotRecord = searchBotRecord;
    }

    /**
     * 医患对话
     */
    public static class SearchDialObjBean {
        /**
         * Total matching dialogues, which can exceed records.size(); a value above 3 adds a
         * footer.
         */
        private int count;
        private List<SearchResultBean> records;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<SearchResultBean> getRecords() {
            return records;
        }

        public void setRecords(List<SearchResultBean> records) {
            this.records = records;
        }

    }

    /**
     * 人机对话
     */
    public static class SearchBotRecordBean {

        /**
         * Total matching AI dialogues; a value above 3 adds a footer after the botRecords rows.
         */
        private int count;
        private List<SearchResultBean> botRecords;

        public List<SearchResultBean> getBotRecords() {
            return botRecords;
        }

        public void setBotRecords(List<SearchResultBean> botRecords) {
            this.botRecords = botRecords;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

    }

    /**
     * 医生
     */
    public static class SearchDoctorObjBean {
        /**
         * Total matching doctors; a value above 3 adds a footer after the doctors rows.
         */
        private int count;
        private List<SearchResultBean> doctors;

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public List<SearchResultBean> getDoctors() {
            return doctors;
        }

        public void setDoctors(List<SearchResultBean> doctors) {
            this.doctors = doctors;
        }

    }

    /**
     * AI医生
     */
    public static class SearchBotObjBean {

        /**
         * Named botCount rather than count like the other three groups, so its JSON key differs as
         * well.
         */
        private int botCount;
        private List<SearchResultBean> medBots;

        public int getBotCount() {
            return botCount;
        }

        public void setBotCount(int botCount) {
            this.botCount = botCount;
        }

        public List<SearchResultBean> getMedBots() {
            return medBots;
        }

        public void setMedBots(List<SearchResultBean> medBots) {
            this.medBots = medBots;
        }

    }



}
