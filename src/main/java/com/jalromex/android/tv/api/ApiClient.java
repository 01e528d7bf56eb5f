/*
 * Wraps each backend action as a static method: it takes the info JSON from the application
 * singleton, adds an "action" key and request fields, posts it to one invoker URL through
 * HttpJsonClient, and maps the JSON reply into model objects. The resource-list methods (reslist,
 * guesslist, detaillist, searchlist) share nearly the same mapping into GameInfo. Each of them
 * sorts "attfile" entries by filetype into poster and video URL fields, using AttachFile as a
 * temporary holder. No state is kept between calls; each call builds its own request and waits on
 * the HTTP post. A missing reply yields null or an empty list, and JSONException is printed rather
 * than thrown.
 */
package com.jalromex.android.tv.api;

import com.jalromex.android.tv.common.JalroMexApplication;
import com.jalromex.android.tv.db.model.ProgressRecord;
import com.jalromex.android.tv.utils.TimeUtil;
import com.calvanex.commonlibrary.model.CategoryItem;
import com.calvanex.commonlibrary.model.HttpJsonClient;
import com.calvanex.commonlibrary.model.UpgradeInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API client for the game resource backend
 */
public final class ApiClient implements ApiService {

    /**
     * Returns null when the post gives no reply or the reply has no "upgrade" object. Otherwise it
     * returns a new UpgradeInfo whose four fields come from optString, so a missing key becomes an
     * empty string rather than null.
     */
    public static UpgradeInfo getUpgradeInfo() {
        UpgradeInfo info = null;
        // The info JSON is the base of every request in this class; each method adds its own keys
        // to it before posting.
        JSONObject jsonObject = JalroMexApplication.getInstance().getInfoJson(false);
        try {
            // If this put fails, the error is only printed and the request is still posted without
            // an action key.
            jsonObject.put("action", "upgrade");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A null reply is reported to the caller as null, the same as a reply with no upgrade
        // block.
        JSONObject result = HttpJsonClient.postJson("http://service.example:50001/Invoker/request.client", jsonObject);
        if (result == null) {
            return null;
        }

        JSONObject upgrade = result.optJSONObject("upgrade");
        if (upgrade == null) {
            return info;
        } else {
            info = new UpgradeInfo();
        }

        info.newVersion = upgrade.optString("newversion");
        info.upgradeType = upgrade.optString("upgradetype");
        info.url = upgrade.optString("url");
        info.upgradeDesc = upgrade.optString("upgradedesc");
        return info;
    }

    /**
     * Fetches one page of up to 30 resources in the given structure and maps each entry to a
     * GameInfo. The caller's page number is sent unchanged. The result is a raw ArrayList holding
     * GameInfo objects; it is empty when there is no reply, no "reslist" key, or a JSON error
     * before the first entry.
     */
    public static ArrayList listAppsByStruct(String structId, int page) {
        JSONObject jsonObject = JalroMexApplication.getInstance().getInfoJson(false);
        ArrayList<GameInfo> infos = new ArrayList<GameInfo>();
        try {
            jsonObject.put("reqpage", page);
            // The page size is fixed at 30 here, unlike searchApps, where the caller chooses the
            // count.
            jsonObject.put("reqcount", 30);
            jsonObject.put("structid", structId);
            jsonObject.put("action", "reslist");
            JSONObject result = HttpJsonClient.postJson("http://service.example:50001/Invoker/request.client", jsonObject);
            if (result != null) {
                // opt returns null for a missing key, and the loop condition checks for null, so a
                // reply without "reslist" gives an empty list instead of failing.
                JSONArray array = (JSONArray)result.opt("reslist");
                for(int i = 0; array != null && i < array.length(); i++) {
                    // get can throw JSONException, which is caught outside the loop. A bad third
                    // entry therefore still returns the first two GameInfo objects already added.
                    JSONObject gameJson = (JSONObject)array.get(i);
                    GameInfo info = new GameInfo();
                    info.gameId = gameJson.optString("id");
                    info.gameName = gameJson.optString("name");
                    info.englishName = gameJson.optString("name_en");
                    info.supportDevice = gameJson.optString("supportdevice");
                    info.lastModify = gameJson.optString("lastmodify");
                    info.packageName = gameJson.optString("packageinfo");
                    info.description = gameJson.optString("desc");
                    info.enDescription = gameJson.optString("desc_en");
                    info.downloadUrl = gameJson.optString("downurl");
                    info.level = gameJson.optString("level");
                    info.language = gameJson.optString("language");
                    info.downloadCount = gameJson.optString("downnum");
                    info.versionName = gameJson.optString("vername");
                    info.iconUrl = gameJson.optString("iconurl");
                    info.versionCode = gameJson.optString("vercode");
                    // optLong returns 0 when "size" is missing or not numeric, so a size of 0 can
                    // mean unknown.
                    info.size = gameJson.optLong("size");
                    info.type = gameJson.optString("type");
                    info.typeEn = gameJson.optString("type_en");
                    // typeId is copied from the request's structId, not read from the reply.
                    // getDetailList, getAppDetail and searchApps read "type_id" from the reply
                    // instead.
                    info.typeId = structId;
                    info.dataPackage = gameJson.optString("file_type");
                    info.dataAddress = gameJson.optString("app_address");
                    info.appUnzipSize = gameJson.optLong("app_unzip_size");
                    // "attfile" is optional. Without it, the poster and video URL fields of this
                    // GameInfo are not assigned here.
                    JSONArray files = gameJson.optJSONArray("attfile");
                    if (files != null) {
                        for (int j = 0; j < files.length(); j++) {
                            JSONObject fileJson = (JSONObject) files.get(j);
                            AttachFile file = new AttachFile();
                            file.fileType = fileJson.optString("filetype");
                            file.fileUrl = fileJson.optString("fileurl");
                            file.fileId = fileJson.optString("fileid");
                            // Routes attachments by filetype: post1 goes to iconBUrl, post2 to
                            // iconSUrl, post3 to iconHUrl, and video1 to videoUrl. Any other type
                            // is skipped. If two entries share a type, the later one overwrites
                            // the earlier one; for example, two post1 entries leave the second URL
                            // in iconBUrl.
                            if ("post1".equals(file.fileType)) {
                                info.iconBUrl = file.fileUrl;
                            } else if ("post2".equals(file.fileType)) {
                                info.iconSUrl = file.fileUrl;
                            } else if ("post3".equals(file.fileType)) {
                                info.iconHUrl = file.fileUrl;
                            } else if ("video1".equals(file.fileType)) {
                                info.videoUrl = file.fileUrl;
                            }
                        }
                    }
                    // The entry is added only after its attachments are processed. A JSONException
                    // inside the attachment loop therefore drops this entry but keeps the earlier
                    // ones.
                    infos.add(info);
                }
            }
        } catch (JSONException e) {
            // A failure in any put before the post means no request is sent, and the empty list is
            // returned.
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Builds the same request shape as listAppsByStruct, but with action "guesslist", the page
     * fixed at 1, and the package name sent as "resid". The reply is read from "reslist" and
     * mapped the same way, with typeId again taken from the structId argument.
     */
    public static ArrayList listGuessApps(String packageName, String structId) {
        JSONObject jsonObject = JalroMexApplication.getInstance().getInfoJson(false);
        ArrayList<GameInfo> infos = new ArrayList<GameInfo>();
        try {
            jsonObject.put("reqpage", 1);
            jsonObject.put("reqcount", 30);
            jsonObject.put("structid", structId);
            // The package name is sent under "resid", the same key that getDownloadStatus and
            // getAppDetail use.
            jsonObject.put("resid", packageName);
            jsonObject.put("action", "guesslist");
            JSONObject result = HttpJsonClient.postJson("http://service.example:50001/Invoker/request.client", jsonObject);
            if (result != null) {
                JSONArray array = (JSONArray)result.opt("reslist");
                for(int i = 0; array != null && i < array.length(); i++) {
                    JSONObject gameJson = (JSONObject)array.get(i);
                    GameInfo info = new GameInfo();
                    info.gameId = gameJson.optString("id");
                    info.gameName = gameJson.optString("name");
                    info.englishName = gameJson.optString("name_en");
                    info.supportDevice = gameJson.optString("supportdevice");
                    info.lastModify = gameJson.optString("lastmodify");
                    info.packageName = gameJson.optString("packageinfo");
                    info.description = gameJson.optString("desc");
                    info.enDescription = gameJson.optString("desc_en");
                    info.downloadUrl = gameJson.optString("downurl");
                    info.level = gameJson.optString("level");
                    info.language = gameJson.optString("language");
                    info.downloadCount = gameJson.optString("downnum");
                    info.versionName = gameJson.optString("vername");
                    info.iconUrl = gameJson.optString("iconurl");
                    info.versionCode = gameJson.optString("vercode");
                    info.size = gameJson.optLong("size");
                    info.type = gameJson.optString("type");
                    info.typeEn = gameJson.optString("type_en");
                    // typeId comes from the argument, so every returned entry carries the caller's
                    // structId whatever the reply holds.
                    info.typeId = structId;
                    info.dataPackage = gameJson.optString("file_type");
                    info.dataAddress = gameJson.optString("app_address");
                    info.appUnzipSize = gameJson.optLong("app_unzip_size");
                    JSONArray files = gameJson.optJSONArray("attfile");
                    if (files != null) {
                        for (int j = 0; j < files.length(); j++) {
                            JSONObject fileJson = (JSONObject) files.get(j);
                            AttachFile file = new AttachFile();
                            file.fileType = fileJson.optString("filetype");
                            file.fileUrl = fileJson.optString("fileurl");
                            file.fileId = fileJson.optString("fileid");
                            if ("post1".equals(file.fileType)) {
                                info.iconBUrl = file.fileUrl;
                            } else if ("post2".equals(file.fileType)) {
                                info.iconSUrl = file.fileUrl;
                            } else if ("post3".equals(file.fileType)) {
                                info.iconHUrl = file.fileUrl;
                            } else if ("video1".equals(file.fileType)) {
                                info.videoUrl = file.fileUrl;
                            }
                        }
                    }
                    infos.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Requests details for a batch of packages. Each list element is cast to String and wrapped as
     * {"packageinfo": name}; for example, ["a.b", "c.d"] becomes applist
     * [{"packageinfo":"a.b"},{"packageinfo":"c.d"}]. A non-String element throws
     * ClassCastException, which the JSONException handler does not catch. An empty list sends an
     * empty applist array.
     */
    public static ArrayList getDetailList(ArrayList list) {
        JSONObject jsonObject = JalroMexApplication.getInstance().getInfoJson(false);
        try {
            jsonObject.put("action", "detaillist");
            JSONArray array = new JSONArray();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                JSONObject appJson = new JSONObject();
                appJson.put("packageinfo", (String) iterator.next());
                array.put(appJson);
            }
            // applist is attached after the loop, so a put failure inside the loop leaves it out
            // of the request entirely.
            jsonObject.put("applist", array);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The post is outside the try block above, so it runs even after a JSON error while
        // building the request, and sends whatever keys were set by then.
        JSONObject result = HttpJsonClient.postJson("http://service.example:50001/Invoker/request.client", jsonObject);
        ArrayList<GameInfo> infos = new ArrayList<GameInfo>();
        if (result != null) {
            try {
                JSONArray array = (JSONArray)result.opt("reslist");
                for(int i = 0; array != null && i < array.length(); i++) {
                    JSONObject gameJson = (JSONObject)array.get(i);
                    GameInfo info = new GameInfo();
                    info.gameId = gameJson.optString("id");
                    info.gameName = gameJson.optString("name");
                    info.englishName = gameJson.optString("name_en");
                    info.supportDevice = gameJson.optString("supportdevice");
                    info.lastModify = gameJson.optString("lastmodify");
                    info.packageName = gameJson.optString("packageinfo");
                    info.description = gameJson.optString("desc");
                    info.enDescription = gameJson.optString("desc_en");
                    info.downloadUrl = gameJson.optString("downurl");
                    info.level = gameJson.optString("level");
                    info.language = gameJson.optString("language");
                    info.versionName = gameJson.optString("vername");
                    info.iconUrl = gameJson.optString("iconurl");
                    info.versionCode = gameJson.optString("vercode");
                    info.size = gameJson.optLong("size");
                    info.type = gameJson.optString("type");
                    info.typeEn = gameJson.optString("type_en");
                    // Unlike the struct-based lists, typeId here comes from the reply's "type_id",
                    // because this request names no structure.
                    info.typeId = gameJson.optString("type_id");
                    info.downloadCount = gameJson.optString("downnum");
                    info.dataPackage = gameJson.optString("file_type");
                    info.dataAddress = gameJson.optString("app_address");
                    info.appUnzipSize = gameJson.optLong("app_unzip_size");
                    JSONArray files = gameJson.optJSONArray("attfile");
                    if (files != null) {
                        for (int j = 0; j < files.length(); j++) {
                            JSONObject fileJson = (JSONObject) files.get(j);
                            AttachFile file = new AttachFile();
                            file.fileType = fileJson.optString("filetype");
                            file.fileUrl = fileJson.optString("fileurl");
                            file.fileId = fileJson.optString("fileid");
                            if ("post1".equals(file.fileType)) {
                                info.iconBUrl = file.fileUrl;
                            } else if ("post2".equals(file.fileType)) {
                                info.iconSUrl = file.fileUrl;
                            } else if ("post3".equals(file.fileType)) {
                                info.iconHUrl = file.fileUrl;
                            } else if ("video1".equals(file.fileType)) {
                                info.videoUrl = file.fileUrl;
                            }
                        }
                    }
                    // Each entry is stamped with the current time as it is parsed. TimeUtil is
                    // called once per entry, so entries in one batch can differ slightly.
                    info.updateTime = TimeUtil.getCurrentTimeString();
                    infos.add(info);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return infos;
    }

    /**
     * Lists the category structures of one structure type. It always requests page 1 with 30 items
     * and reads the reply's "structlist" into CategoryItem objects. Every field, including
     * orderIndex, is kept as a string.
     */
    public static ArrayList getAppStructs(String type) {
        JSONObject jsonObject = JalroMexApplication.getInstance().getInfoJson(false);
        ArrayList<CategoryItem> list = new ArrayList<CategoryItem>();
        try {
            jsonObject.put("structtype", type);
            jsonObject.put("reqpage", 1);
            jsonObject.put("reqcount", 30);
            jsonObject.put("action", "resstruct");
            JSONObject result = HttpJsonClient.postJson("http://service.example:50001/Invoker/request.client", jsonObject);
            if (result != null) {
                JSONArray array = (JSONArray)result.opt("structlist");
                for(int i = 0; array != null && i < array.length(); i++) {
                    JSONObject structJson = (JSONObject)array.get(i);
                    CategoryItem item = new CategoryItem();
                    item.structId = structJson.optString("structid");
                    item.structName = structJson.optString("structname");
                    item.structEnName = structJson.optString("structname_en");
                    item.structDesc = structJson.optString("structdesc");
                    item.structEnDesc = structJson.optString("structdesc_en");
                    item.structIcon = structJson.optString("structicon");
                    item.structType = structJson.optString("structtype");
                    item.appFileId = structJson.optString("appfileid");
                    item.structDisplay = structJson.optString("structdisplay");
                    item.structBackground = structJson.optString("structbackground");
                    // orderIndex is stored as text and nothing here sorts by it; the list keeps
                    // the order the reply gives.
                    item.orderIndex = structJson.optString("order_index");
                    list.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sends the same reslist request as listAppsByStruct with page 1. Each GameInfo is wrapped in
     * a ProgressRecord whose specialId is the numeric value of structId, so the result is a list
     * of ProgressRecord objects, not GameInfo objects.
     */
    public static ArrayList loadStructApps(String structId) {
        JSONObject jsonObject = JalroMexApplication.getInstance().getInfoJson(false);
        ArrayList<ProgressRecord> infos = new ArrayList<ProgressRecord>();
        try {
            jsonObject.put("reqpage", 1);
            jsonObject.put("reqcount", 30);
            jsonObject.put("structid", structId);
            jsonObject.put("action", "reslist");
            JSONObject result = HttpJsonClient.postJson("http://service.example:50001/Invoker/request.client", jsonObject);
            if (result != null) {
                JSONArray array = (JSONArray) result.opt("reslist");
                for (int i = 0; array != null && i < array.length(); i++) {
                    JSONObject gameJson = (JSONObject) array.get(i);
                    ProgressRecord record = new ProgressRecord();
                    GameInfo info = new GameInfo();
                    info.gameId = gameJson.optString("id");
                    info.gameName = gameJson.optString("name");
                    info.englishName = gameJson.optString("name_en");
                    info.supportDevice = gameJson.optString("supportdevice");
                    info.lastModify = gameJson.optString("lastmodify");
                    info.packageName = gameJson.optString("packageinfo");
                    info.description = gameJson.optString("desc");
                    info.enDescription = gameJson.optString("desc_en");
                    info.downloadUrl = gameJson.optString("downurl");
                    info.level = gameJson.optString("level");
                    info.language = gameJson.optString("language");
                    info.versionName = gameJson.optString("vername");
                    info.downloadCount = gameJson.optString("downnum");
                    info.iconUrl = gameJson.optString("iconurl");
                    info.versionCode = gameJson.optString("vercode");
                    info.size = gameJson.optLong("size");
                    info.type = gameJson.optString("type");
                    info.typeEn = gameJson.optString("type_en");
                    info.typeId = structId;
                    info.dataPackage = gameJson.optString("file_type");
                    info.dataAddress = gameJson.optString("app_address");
                    info.appUnzipSize = gameJson.optLong("app_unzip_size");
                    JSONArray files = gameJson.optJSONArray("attfile");
                    if (files != null) {
                        for (int j = 0; j < files.length(); j++) {
                            JSONObject fileJson = (JSONObject) files.get(j);
                            AttachFile file = new AttachFile();
                            file.fileType = fileJson.optString("filetype");
                            file.fileUrl = fileJson.optString("fileurl");
                            file.fileId = fileJson.optString("fileid");
                            if ("post1".equals(file.fileType)) {
                                info.iconBUrl = file.fileUrl;
                            } else if ("post2".equals(file.fileType)) {
                                info.iconSUrl = file.fileUrl;
                            } else if ("post3".equals(file.fileType)) {
                                info.iconHUrl = file.fileUrl;
                            } else if ("video1".equals(file.fileType)) {
                                info.videoUrl = file.fileUrl;
                            }
                        }
                    }
                    record.setGameInfo(info);
                    // Integer.valueOf throws NumberFormatException for a non-numeric structId such
                    // as "abc". The JSONException handler does not catch it, so it reaches the
                    // caller. It runs once per entry, so an empty reslist never parses structId at
                    // all.
                    record.setSpecialId(Integer.valueOf(structId).intValue());
                    infos.add(record);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }

    /**
     * Sends action "downback" with the package name and returns the reply's "downstatus". The
     * result is null only when there is no reply; a reply without the key gives an empty string
     * from optString.
     */
    public static String getDownloadStatus(String packageName) {
        JSONObject jsonObject = JalroMexApplication.getInstance().getInfoJson(false);
        try {
            jsonObject.put("resid", packageName);
            jsonObject.put("action", "downback");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject result = HttpJsonClient.postJson("http://service.example:50001/Invoker/request.client", jsonObject);
        String status = null;
        if (result != null) {
            status = result.optString("downstatus");
        }
        return status;
    }

    /**
     * Returns null when there is no reply or the reply has no "resdetail" object. Otherwise it
     * maps a subset of the list fields: englishName and enDescription are not read here,
     * relatedList is added, and typeId comes from "type_id".
     */
    public static GameInfo getAppDetail(String packageName) {
        JSONObject jsonObject = JalroMexApplication.getInstance().getInfoJson(false);
        GameInfo info = null;
        try {
            jsonObject.put("resid", packageName);
            jsonObject.put("action", "resdetail");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONObject result = HttpJsonClient.postJson("http://service.example:50001/Invoker/request.client", jsonObject);
        if (result == null) {
            return info;
        }

        JSONObject resDetail =  result.optJSONObject("resdetail");
        if (resDetail == null) {
            return info;
        } else {
            info = new GameInfo();
        }

        info.gameId = resDetail.optString("id");
        info.gameName = resDetail.optString("name");
        info.packageName = resDetail.optString("packageinfo");
        info.versionCode = resDetail.optString("vercode");
        info.versionName = resDetail.optString("vername");
        info.description = resDetail.optString("desc");
        info.downloadUrl = resDetail.optString("downurl");
        info.level = resDetail.optString("level");
        info.downloadCount = resDetail.optString("downnum");
        info.iconUrl = resDetail.optString("iconurl");
        info.type = resDetail.optString("type");
        info.typeEn = resDetail.optString("type_en");
        info.typeId = resDetail.optString("type_id");
        info.size = resDetail.optLong("size");
        info.language = resDetail.optString("language");
        info.lastModify = resDetail.optString("lastmodify");
        info.supportDevice = resDetail.optString("supportdevice");
        // relatedList keeps the raw "relatedlist" string; it is not parsed into entries here.
        info.relatedList = resDetail.optString("relatedlist");
        info.dataPackage = resDetail.optString("file_type");
        info.dataAddress = resDetail.optString("app_address");
        info.appUnzipSize = resDetail.optLong("app_unzip_size");
        JSONArray array = resDetail.optJSONArray("attfile");
        if (array != null) {
            // Attachment parsing has its own try block. A bad entry stops the loop, but the
            // GameInfo is still returned with the attachments mapped before it.
            try {
                for(int i = 0; i < array.length(); i++) {
                    JSONObject fileJson = (JSONObject)array.get(i);
                    AttachFile file = new AttachFile();
                    file.fileType = fileJson.optString("filetype");
                    file.fileUrl = fileJson.optString("fileurl");
                    file.fileId = fileJson.optString("fileid");
                    if ("post1".equals(file.fileType)) {
                        info.iconBUrl = file.fileUrl;
                    } else if ("post2".equals(file.fileType)) {
                        info.iconSUrl = file.fileUrl;
                    } else if ("post3".equals(file.fileType)) {
                        info.iconHUrl = file.fileUrl;
                    } else if ("video1".equals(file.fileType)) {
                        info.videoUrl = file.fileUrl;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return info;
    }

    /**
     * Searches with a caller-chosen page and count and reads results from "searchlist", not
     * "reslist". key.trim() runs before any request, so a null key throws NullPointerException,
     * which the JSONException handler does not catch.
     */
    public static ArrayList searchApps(int count, int page, String key) {
        JSONObject jsonObject = JalroMexApplication.getInstance().getInfoJson(false);
        ArrayList<GameInfo> infos = new ArrayList<GameInfo>();
        try {
            jsonObject.put("reqpage", page);
            jsonObject.put("reqcount", count);
            // Surrounding whitespace is removed, so "  puzzle " is sent as "puzzle". An all-space
            // key is sent as an empty string.
            jsonObject.put("searchkey", key.trim());
            jsonObject.put("action", "searchlist");
            JSONObject result = HttpJsonClient.postJson("http://service.example:50001/Invoker/request.client", jsonObject);
            if (result != null) {
                // An empty search reply, or one missing "searchlist", gives an empty list because
                // the loop checks for a null array.
                JSONArray array = (JSONArray)result.opt("searchlist");
                for(int i = 0; array != null && i < array.length(); i++) {
                    JSONObject gameJson = (JSONObject)array.get(i);
                    GameInfo info = new GameInfo();
                    info.gameId = gameJson.optString("id");
                    info.gameName = gameJson.optString("name");
                    info.englishName = gameJson.optString("name_en");
                    info.supportDevice = gameJson.optString("supportdevice");
                    info.lastModify = gameJson.optString("lastmodify");
                    info.packageName = gameJson.optString("packageinfo");
                    info.description = gameJson.optString("desc");
                    info.enDescription = gameJson.optString("desc_en");
                    info.downloadUrl = gameJson.optString("downurl");
                    info.level = gameJson.optString("level");
                    info.downloadCount = gameJson.optString("downnum");
                    info.language = gameJson.optString("language");
                    info.versionName = gameJson.optString("vername");
                    info.iconUrl = gameJson.optString("iconurl");
                    info.versionCode = gameJson.optString("vercode");
                    info.size = gameJson.optLong("size");
                    // "type_en" is not read for search results, so typeEn stays at whatever value
                    // a new GameInfo holds.
                    info.type = gameJson.optString("type");
                    // typeId comes from the reply's "type_id", because a search is not tied to one
                    // structure.
                    info.typeId = gameJson.optString("type_id");
                    info.dataPackage = gameJson.optString("file_type");
                    info.dataAddress = gameJson.optString("app_address");
                    info.appUnzipSize = gameJson.optLong("app_unzip_size");
                    JSONArray files = gameJson.optJSONArray("attfile");
                    if (files != null) {
                        for (int j = 0; j < files.length(); j++) {
                            JSONObject fileJson = (JSONObject) files.get(j);
                            AttachFile file = new AttachFile();
                            file.fileType = fileJson.optString("filetype");
                            file.fileUrl = fileJson.optString("fileurl");
                            file.fileId = fileJson.optString("fileid");
                            if ("post1".equals(file.fileType)) {
                                info.iconBUrl = file.fileUrl;
                            } else if ("post2".equals(file.fileType)) {
                                info.iconSUrl = file.fileUrl;
                            } else if ("post3".equals(file.fileType)) {
                                info.iconHUrl = file.fileUrl;
                            } else if ("video1".equals(file.fileType)) {
                                info.videoUrl = file.fileUrl;
                            }
                        }
                    }
                    // Entries are added in reply order. A JSON error part way through returns the
                    // entries parsed before it.
                    infos.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infos;
    }
}
