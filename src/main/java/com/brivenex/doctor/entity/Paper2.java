/*
 * Models a paper parsed from JSON and turns a JSONArray of such papers into display maps.
 * getDataLists parses each array element with Gson, then builds the title, author names and
 * journal line through getShowTitle, getShowNames and getShowJournal and passes those three with
 * fromCode to Paper.getItemMap. Numeric fields left out of the JSON stay 0 and object fields stay
 * null.
 */
package com.brivenex.doctor.entity;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

//论文
public class Paper2 {

    private String coverImg;
    private String fromCode;
    private int hasFullText;
    private int isClaimed;
    private int isFollowed;
    private int publishYear;
    private String publishedIn;
    private String summary;
    private String showTitle;
    private int thesisId;
    private String title;
    private String viPage;
    private List<AuthorDTOList> authorDTOList;
    private Object authors;


    public String getCoverImg() {
        return coverImg;
    }

    public void setCoverImg(String coverImg) {
        this.coverImg = coverImg;
    }

    public String getFromCode() {
        return fromCode;
    }

    public void setFromCode(String fromCode) {
        this.fromCode = fromCode;
    }

    public int getHasFullText() {
        return hasFullText;
    }

    public void setHasFullText(int hasFullText) {
        this.hasFullText = hasFullText;
    }

    public int getIsClaimed() {
        return isClaimed;
    }

    public void setIsClaimed(int isClaimed) {
        this.isClaimed = isClaimed;
    }

    public int getIsFollowed() {
        return isFollowed;
    }

    public void setIsFollowed(int isFollowed) {
        this.isFollowed = isFollowed;
    }

    public int getPublishYear() {
        return publishYear;
    }

    public void setPublishYear(int publishYear) {
        this.publishYear = publishYear;
    }

    public String getPublishedIn() {
        return publishedIn;
    }

    public void setPublishedIn(String publishedIn) {
        this.publishedIn = publishedIn;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getThesisId() {
        return thesisId;
    }

    public void setThesisId(int thesisId) {
        this.thesisId = thesisId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getViPage() {
        return viPage;
    }

    public void setViPage(String viPage) {
        this.viPage = viPage;
    }

    public List<AuthorDTOList> getAuthorDTOList() {
        return authorDTOList;
    }

    public void setAuthorDTOList(List<AuthorDTOList> authorDTOList) {
        this.authorDTOList = authorDTOList;
    }

    /**
     * Returns one map per element in array order; an element whose getString call throws
     * JSONException is printed and skipped, so the result can be shorter than the input, and an
     * empty array gives an empty list.
     */
    public static List getDataLists(JSONArray responseObject) {
        List<Map<String, String>> datas = new ArrayList<>();

        for (int i = 0; i < responseObject.length(); i++) {
            try {
                String data = responseObject.getString(i);
                // A new Gson is made for each element; JSON keys must match this class's field
                // names for values to be filled.
                Paper2 paper = new Gson().fromJson(data, Paper2.class);
                datas.add(Paper.getItemMap(paper.getShowTitle(),paper.getShowNames(),paper.getShowJournal(),paper.getFromCode()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return datas;
    }

    /**
     * Returns the title field; the showTitle field is not read here.
     */
    public String getShowTitle() {
        return getTitle();
    }

    /**
     * Joins each author's userName in list order with a bare comma, for example A and B give
     * "A,B"; a null list gives "", and a null userName is appended as the text "null".
     */
    public String getShowNames() {
        StringBuilder sb = new StringBuilder();
        List<AuthorDTOList> authorses = getAuthorDTOList();
        if (authorses != null) {
            for (int i = 0; i < authorses.size(); i++) {
                // The length check puts a comma before every name but the first; if the first name
                // is empty, the second name also gets no comma.
                if (sb.length() > 0)
                    sb.append(",").append(authorses.get(i).getUserName());
                else
                    sb.append(authorses.get(i).getUserName());
            }
        }
        return sb.toString();
    }

    /**
     * Formats the journal line, for example publishedIn "J", publishYear 0 and viPage "5" give
     * "《J》 0年5"; a null publishedIn or viPage prints as "null".
     */
    public String getShowJournal() {
        return String.format("《%s》 %s年%s", getPublishedIn(),
                getPublishYear(), getViPage());
    }


    /**
     * One entry of authorDTOList; only userName is read in this class.
     */
    public static class AuthorDTOList {
        private String company;
        private String loginName;
        private int userId;
        private String userName;

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }
    }
}
