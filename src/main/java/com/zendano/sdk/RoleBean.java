/*
 * Mutable holder for a player role, with a getter and setter per field. setGold,
 * setTodayBattleGold, setCup, setLevel, setLevelExp and setTodayExp clamp negatives to zero, while
 * the other setters store values unchanged. statusMark also serves as 31 flag slots numbered from
 * 1, read with hasStatusMarkBit and changed with setStatusMarkBit. DefaultSdkManager fills only
 * name, gsId, gold, userId, age, id and level.
 */
package com.zendano.sdk;

import java.sql.Timestamp;
import java.util.Date;

public class RoleBean {
    /**
     * DefaultSdkManager reports this as the analytics account ID, as text.
     */
    private int id;
    private int userId;
    /**
     * Reported to analytics as the server ID.
     */
    private int gsId;
    private String name;
    private int level;
    private int levelExp;
    private int platform;
    /**
     * Slot n is bit n-1; setStatusMark replaces every slot at once.
     */
    private int statusMark;
    private int menuOpensMark;
    /**
     * Date and Timestamp fields are stored and returned as the same object, so a caller changing
     * one changes this role's value.
     */
    private Date updateTime;
    private Date createTime;
    private int excitement;
    private int gender;
    private int appearance_level;
    private int appearance_exp;
    private int historyMaxCup;
    private int historyMaxFirstRank;
    private int historyMaxSecondRank;
    private int eatChickenCount;
    private int matchCount;
    private int todayExp;
    private int loginDay;
    private Timestamp logoutTime;
    private Timestamp loginTime;
    private int province;
    /**
     * Reported to analytics as text, e.g. 18 becomes "18".
     */
    private int age;
    private int cup;
    private int gold;
    private int todayBattleGold;
    private int diamond;
    private int freeRefreshTaskCount;
    private int bigProtectCount;
    private int smallProtectCount;
    private int refreshItemCount;
    private int swapTipItemCount;
    private String avatar;
    private int headIconFrame;
    private int battleBuffId;
    private int battleBuffLevel;
    private int koIcon;
    private int refreshBattleBuffCount;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getHeadIconFrame() {
        return headIconFrame;
    }

    public void setHeadIconFrame(int headIconFrame) {
        this.headIconFrame = headIconFrame;
    }

    public int getKoIcon() {
        return koIcon;
    }

    public void setKoIcon(int koIcon) {
        this.koIcon = koIcon;
    }

    public int getFreeRefreshTaskCount() {
        return freeRefreshTaskCount;
    }

    public void setFreeRefreshTaskCount(int freeRefreshTaskCount) {
        this.freeRefreshTaskCount = freeRefreshTaskCount;
    }

    public int getDiamond() {
        return diamond;
    }

    public void setDiamond(int diamond) {
        this.diamond = diamond;
    }

    public int getTodayBattleGold() {
        return todayBattleGold;
    }

    public void setTodayBattleGold(int todayBattleGold) {
        // A negative value such as -5 is stored as 0, so this setter never leaves a negative
        // amount.
        this.todayBattleGold = Math.max(0, todayBattleGold);
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        // Clamps the same way: setGold(-20) stores 0 and setGold(20) stores 20.
        this.gold = Math.max(gold, 0);
    }

    public int getBigProtectCount() {
        return bigProtectCount;
    }

    public void setBigProtectCount(int bigProtectCount) {
        this.bigProtectCount = bigProtectCount;
    }

    public int getSmallProtectCount() {
        return smallProtectCount;
    }

    public void setSmallProtectCount(int smallProtectCount) {
        this.smallProtectCount = smallProtectCount;
    }

    public int getRefreshItemCount() {
        return refreshItemCount;
    }

    public void setRefreshItemCount(int refreshItemCount) {
        this.refreshItemCount = refreshItemCount;
    }

    public void setSwapTipItemCount(int swapTipItemCount) {
        this.swapTipItemCount = swapTipItemCount;
    }

    public int getSwapTipItemCount() {
        return swapTipItemCount;
    }

    public int getCup() {
        return cup;
    }

    public void setCup(int cup) {
        // Negative cup counts are stored as 0.
        this.cup = Math.max(cup, 0);
    }

    /**
     * Every int field starts at 0 and every object field at null until its setter runs.
     */
    public RoleBean() {

    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getGsId() {
        return gsId;
    }

    public void setGsId(int gsId) {
        this.gsId = gsId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        // A negative level is stored as 0, so a level of 0 sent from the game stays 0.
        this.level = Math.max(0, level);
    }

    public int getLevelExp() {
        return levelExp;
    }

    public void setLevelExp(int levelExp) {
        // Negative experience is stored as 0.
        this.levelExp = Math.max(levelExp, 0);
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }

    public int getStatusMark() {
        return statusMark;
    }

    public void setStatusMark(int statusMark) {
        this.statusMark = statusMark;
    }

    /**
     * Tests bit slot-1, e.g. statusMark 5 (binary 101) has slots 1 and 3 set. There is no range
     * check here: slot 0 shifts by -1, which Java masks to 31, so the sign bit is tested.
     */
    public boolean hasStatusMarkBit(int slot) {
        return (statusMark & (1 << (slot - 1))) != 0;
    }

    /**
     * Accepts slots 1 to 31, so only bits 0 to 30 can change and the sign bit is never touched;
     * any other slot throws. Returns the whole updated mask, e.g. 0 with slot 3 taken gives 4.
     */
    public int setStatusMarkBit(int slot, boolean takeupSlot) {
        if (slot < 1 || slot > 31)
            throw new RuntimeException("Invalid parameter of mark bit slot: " + slot);
        if (takeupSlot)
            statusMark |= (1 << (slot - 1));
        else
            statusMark &= ~(1 << (slot - 1));
        return statusMark;
    }

    public int getMenuOpensMark() {
        return this.menuOpensMark;
    }

    public void setMenuOpensMark(int menuOpensMark) {
        this.menuOpensMark = menuOpensMark;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public int getExcitement() {
        return excitement;
    }

    public void setExcitement(int excitement) {
        this.excitement = excitement;
    }

    public int getAppearance_exp() {
        return appearance_exp;
    }

    public void setAppearance_exp(int appearance_exp) {
        this.appearance_exp = appearance_exp;
    }

    public int getAppearance_level() {
        return appearance_level;
    }

    public void setAppearance_level(int appearance_level) {
        this.appearance_level = appearance_level;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHistoryMaxCup() {
        return this.historyMaxCup;
    }

    public void setHistoryMaxCup(int historyMaxCup) {
        this.historyMaxCup = historyMaxCup;
    }

    public int getHistoryMaxFirstRank() {
        return historyMaxFirstRank;
    }

    public void setHistoryMaxFirstRank(int historyMaxFirstRank) {
        this.historyMaxFirstRank = historyMaxFirstRank;
    }

    public int getHistoryMaxSecondRank() {
        return historyMaxSecondRank;
    }

    public void setHistoryMaxSecondRank(int historyMaxSecondRank) {
        this.historyMaxSecondRank = historyMaxSecondRank;
    }

    public int getEatChickenCount() {
        return eatChickenCount;
    }

    public void setEatChickenCount(int eatChickenCount) {
        this.eatChickenCount = eatChickenCount;
    }

    public int getMatchCount() {
        return matchCount;
    }

    public void setMatchCount(int matchCount) {
        this.matchCount = matchCount;
    }

    public int getTodayExp() {
        return todayExp;
    }

    public void setTodayExp(int todayExp) {
        // Negative values are stored as 0.
        this.todayExp = Math.max(0, todayExp);
    }

    public int getLoginDay() {
        return loginDay;
    }

    public void setLoginDay(int loginDay) {
        this.loginDay = loginDay;
    }

    public Timestamp getLogoutTime() {
        return logoutTime;
    }

    public void setLogoutTime(Timestamp logoutTime) {
        this.logoutTime = logoutTime;
    }

    public Timestamp getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(Timestamp loginTime) {
        this.loginTime = loginTime;
    }

    public int getProvince() {
        return province;
    }

    public void setProvince(int province) {
        this.province = province;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getRefreshBattleBuffCount() {
        return refreshBattleBuffCount;
    }

    public void setRefreshBattleBuffCount(int refreshBattleBuffCount) {
        this.refreshBattleBuffCount = refreshBattleBuffCount;
    }

    public int getBattleBuffId() {
        return battleBuffId;
    }

    public void setBattleBuffId(int battleBuffId) {
        this.battleBuffId = battleBuffId;
    }

    public int getBattleBuffLevel() {
        return battleBuffLevel;
    }

    public void setBattleBuffLevel(int battleBuffLevel) {
        this.battleBuffLevel = battleBuffLevel;
    }
}
