/*
 * Holds one annual-report entry. The constructor sets only id, publishDate and title, and every
 * other field stays null or 0 until a setter runs. Many fields are typed Object, so they accept
 * any value and readers must cast what they get back. The id drives both derived outputs: getUrl
 * builds a fixed address with the id appended, and toFavorite turns the entry into a Favorite
 * keyed on that address.
 */
package cn.brilelix.statecouncil.data.model;

import cn.brilelix.statecouncil.model.Favorite;

public class InfoAnnualReport {
    /**
     * Object-typed fields carry no type checking; whatever is assigned comes back unchanged from
     * the getter.
     */
    private Object catId;
    private Object catName;
    private Object classIds;
    private Object classNames;
    private Object content;
    /**
     * int fields such as contentId, organId, siteId and sortNum read as 0 when never set.
     */
    private int contentId;
    private Object fileNum;
    private int id;
    private String indexNum;
    /**
     * Kept as a plain int with no check on its range.
     */
    private int isPublish;
    private Object keyWords;
    private Object link;
    private int organId;
    private String publishDate;
    private int siteId;
    private int sortNum;
    private String summarize;
    /**
     * The syn fields, like catId and classIds, are Object-typed and are only stored and returned.
     */
    private Object synColumnIds;
    private Object synColumnNames;
    private Object synMsgCatIds;
    private Object synMsgCatNames;
    private Object synOrganCatIds;
    private Object synOrganCatNames;
    private String title;
    private String type;

    /**
     * Only these three fields are set; type, indexNum and summarize stay null.
     */
    public InfoAnnualReport(int id,String publishDate, String title) {
        this.id=id;
        this.publishDate = publishDate;
        this.title = title;
    }

    public Object getCatId() {
        return catId;
    }

    public void setCatId(Object catId) {
        this.catId = catId;
    }

    public Object getCatName() {
        return catName;
    }

    public void setCatName(Object catName) {
        this.catName = catName;
    }

    public Object getClassIds() {
        return classIds;
    }

    public void setClassIds(Object classIds) {
        this.classIds = classIds;
    }

    public Object getClassNames() {
        return classNames;
    }

    public void setClassNames(Object classNames) {
        this.classNames = classNames;
    }

    public Object getContent() {
        return content;
    }

    public void setContent(Object content) {
        this.content = content;
    }

    public int getContentId() {
        return contentId;
    }

    public void setContentId(int contentId) {
        this.contentId = contentId;
    }

    public Object getFileNum() {
        return fileNum;
    }

    public void setFileNum(Object fileNum) {
        this.fileNum = fileNum;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getIndexNum() {
        return indexNum;
    }

    public void setIndexNum(String indexNum) {
        this.indexNum = indexNum;
    }

    public int getIsPublish() {
        return isPublish;
    }

    public void setIsPublish(int isPublish) {
        this.isPublish = isPublish;
    }

    public Object getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(Object keyWords) {
        this.keyWords = keyWords;
    }

    public Object getLink() {
        return link;
    }

    public void setLink(Object link) {
        this.link = link;
    }

    public int getOrganId() {
        return organId;
    }

    public void setOrganId(int organId) {
        this.organId = organId;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }

    public int getSortNum() {
        return sortNum;
    }

    public void setSortNum(int sortNum) {
        this.sortNum = sortNum;
    }

    public String getSummarize() {
        return summarize;
    }

    public void setSummarize(String summarize) {
        this.summarize = summarize;
    }

    public Object getSynColumnIds() {
        return synColumnIds;
    }

    public void setSynColumnIds(Object synColumnIds) {
        this.synColumnIds = synColumnIds;
    }

    public Object getSynColumnNames() {
        return synColumnNames;
    }

    public void setSynColumnNames(Object synColumnNames) {
        this.synColumnNames = synColumnNames;
    }

    public Object getSynMsgCatIds() {
        return synMsgCatIds;
    }

    public void setSynMsgCatIds(Object synMsgCatIds) {
        this.synMsgCatIds = synMsgCatIds;
    }

    public Object getSynMsgCatNames() {
        return synMsgCatNames;
    }

    public void setSynMsgCatNames(Object synMsgCatNames) {
        this.synMsgCatNames = synMsgCatNames;
    }

    public Object getSynOrganCatIds() {
        return synOrganCatIds;
    }

    public void setSynOrganCatIds(Object synOrganCatIds) {
        this.synOrganCatIds = synOrganCatIds;
    }

    public Object getSynOrganCatNames() {
        return synOrganCatNames;
    }

    public void setSynOrganCatNames(Object synOrganCatNames) {
        this.synOrganCatNames = synOrganCatNames;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Built from id on each call rather than stored, so setId changes the url too; id 42 gives an
     * address ending "?id=42".
     */
    public String getUrl() {
        return "http://portal.example/mobile/getPublicInstitutionInfo?id=" + getId();
    }
    /**
     * type and img are passed as empty strings and the title is passed untrimmed;
     * Favorite.getTitle trims it on read. Because the url comes from getUrl, favourites made from
     * entries with the same id share one primary key.
     */
    public Favorite toFavorite(){
        Favorite f=new Favorite("",getTitle(),getPublishDate(),"",getUrl());
        return f;
    }
}
