package com.quaralia.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonObject;

/**
 * Stand-in for the product's servers: the net disk, {OA}/OAWebService/NetHardDisk_*_V6.
 * Rows: data.list("netDisk") Guid, UserGuid (owner), ParentFolderGuid ("user" = the owner's top), Name, IsFolder,
 * UpLoadDate, FileLength, ClientGuid (a file's content: the attachment uploaded under it), ShareAll, ShareOuGuids, ShareUserGuids,
 * ShareGuid (the share's own Guid: a 我的共享 row carries it, and is opened and deleted under it).
 *   NetHardDisk_GetFolersView_V6   FolderList [{FolderInfo}]: user (mine), share (shared with all or me), myshare, ou (my department's)
 *   NetHardDisk_GetFilesView_V6    ParentFolderGuid one of those or a folder's Guid -> ChildFilesList [{ChildFilesInfo}]
 *   NetHardDisk_CreatFolder_V6     FolderName, ParentFolderGuid
 *   NetHardDisk_CreatFile_V6       FileName, ParentFolderGuid, FileContentLength -> ClientGuid, AttachGuid; the client then
 *                                  uploads the content with UpdateAttachFile_V6 (type NetHardDisk, ClientGuid) to AttachArea
 *   NetHardDisk_SettingShare_V6    FileGuid, RoleGuidList ("ALL"), OuGuidList, UserGuidList
 *   NetHardDisk_Delete_V6          FileGuid (a folder with what it holds; a ShareGuid: that share ends, the item stays)
 */
public class NetDiskArea implements Area {
	@Override
	public void register(StubServer s) {
		Data data = s.data;
		data.load("netdisk.json");
		s.oa("NetHardDisk_GetFolersView_V6", p -> {
			data.currentUser(p);
			List<JsonObject> folders = new ArrayList<JsonObject>();
			String[][] roots = {{"user", "我的文件"}, {"share", "共享文件"}, {"myshare", "我的共享"}, {"ou", "部门文件"}};
			for (String[] r : roots) {
				JsonObject f = new JsonObject();
				f.addProperty("FolderID", r[0]);
				f.addProperty("FolderName", r[1]);
				f.addProperty("HasChildFolder", "1");
				folders.add(f);
			}
			JsonObject area = new JsonObject();
			area.add("FolderList", StubServer.list("FolderInfo", folders));
			return area;
		});
		s.oa("NetHardDisk_GetFilesView_V6", p -> {
			JsonObject user = data.currentUser(p);
			String me = Data.str(user, "UserGuid");
			String parent = Data.str(p, "ParentFolderGuid");
			List<JsonObject> files = new ArrayList<JsonObject>();
			for (JsonObject row : data.list("netDisk")) {
				boolean mine = Data.str(row, "UserGuid").equals(me);
				boolean shared = "1".equals(Data.str(row, "ShareAll")) || Data.str(row, "ShareUserGuids").contains(me);
				boolean show;
				if ("user".equals(parent)) {
					show = mine && "user".equals(Data.str(row, "ParentFolderGuid"));
				} else if ("share".equals(parent)) {
					show = shared;
				} else if ("myshare".equals(parent)) {
					show = mine && (shared || !Data.str(row, "ShareOuGuids").isEmpty() || !Data.str(row, "ShareUserGuids").isEmpty());
				} else if ("ou".equals(parent)) {
					show = Data.str(row, "ShareOuGuids").contains(Data.str(user, "OUGuid"));
				} else {
					JsonObject share = share(data, parent);
					show = Data.str(row, "ParentFolderGuid").equals(share == null ? parent : Data.str(share, "Guid"));
				}
				if (show) {
					JsonObject f = info(data, row, mine);
					if ("myshare".equals(parent)) {
						f.addProperty("Guid", Data.str(row, "ShareGuid"));
					}
					files.add(f);
				}
			}
			files.sort((a, b) -> Data.str(b, "IsFolder").compareTo(Data.str(a, "IsFolder")));
			JsonObject area = new JsonObject();
			area.add("ChildFilesList", StubServer.list("ChildFilesInfo", files));
			return area;
		});
		s.oa("NetHardDisk_CreatFolder_V6", p -> {
			if (Data.str(p, "FolderName").trim().isEmpty()) {
				throw new StubServer.Fail("文件夹名称不能为空");
			}
			add(data, p, Data.str(p, "FolderName").trim(), "1");
			return null;
		});
		s.oa("NetHardDisk_CreatFile_V6", p -> {
			JsonObject row = add(data, p, Data.str(p, "FileName"), "0");
			row.addProperty("FileLength", Data.str(p, "FileContentLength"));
			row.addProperty("ClientGuid", UUID.randomUUID().toString());
			JsonObject area = new JsonObject();
			area.addProperty("ClientGuid", Data.str(row, "ClientGuid"));
			area.addProperty("AttachGuid", UUID.randomUUID().toString());
			return area;
		});
		s.oa("NetHardDisk_SettingShare_V6", p -> {
			JsonObject row = own(data, p);
			row.addProperty("ShareAll", "ALL".equals(Data.str(p, "RoleGuidList")) ? "1" : "0");
			row.addProperty("ShareOuGuids", Data.str(p, "OuGuidList"));
			row.addProperty("ShareUserGuids", Data.str(p, "UserGuidList"));
			row.addProperty("ShareGuid", UUID.randomUUID().toString());
			return null;
		});
		s.oa("NetHardDisk_Delete_V6", p -> {
			JsonObject share = share(data, Data.str(p, "FileGuid"));
			if (share != null && Data.str(share, "UserGuid").equals(Data.str(data.currentUser(p), "UserGuid"))) {
				for (String f : new String[] {"ShareAll", "ShareOuGuids", "ShareUserGuids", "ShareGuid"}) {
					share.remove(f);
				}
				return null;
			}
			remove(data, own(data, p));
			return null;
		});
	}

	static JsonObject info(Data data, JsonObject row, boolean mine) {
		JsonObject f = new JsonObject();
		f.addProperty("Guid", Data.str(row, "Guid"));
		f.addProperty("Name", Data.str(row, "Name"));
		f.addProperty("IsFolder", Data.str(row, "IsFolder"));
		f.addProperty("UpLoadDate", Data.str(row, "UpLoadDate"));
		f.addProperty("FileLength", Data.str(row, "FileLength"));
		f.addProperty("CanDel", mine ? "1" : "0");
		f.addProperty("isBigFile", "0");
		List<JsonObject> content = AttachArea.of(data, Data.str(row, "ClientGuid"));
		f.addProperty("DownLoadUrl", content.isEmpty() || "1".equals(Data.str(row, "IsFolder")) ? "" : Data.str(content.get(content.size() - 1), "DownLoadUrl"));
		return f;
	}

	static JsonObject add(Data data, JsonObject p, String name, String isFolder) {
		JsonObject row = new JsonObject();
		row.addProperty("Guid", UUID.randomUUID().toString());
		row.addProperty("UserGuid", Data.str(data.currentUser(p), "UserGuid"));
		row.addProperty("ParentFolderGuid", Data.str(p, "ParentFolderGuid").isEmpty() ? "user" : Data.str(p, "ParentFolderGuid"));
		row.addProperty("Name", name);
		row.addProperty("IsFolder", isFolder);
		row.addProperty("UpLoadDate", MailArea.now().substring(0, 16));
		row.addProperty("FileLength", "0");
		data.list("netDisk").add(row);
		return row;
	}

	/** the shared item of a share's own Guid, or null */
	static JsonObject share(Data data, String shareGuid) {
		return shareGuid.isEmpty() ? null : data.find("netDisk", "ShareGuid", shareGuid);
	}

	/** the current user's file or folder of FileGuid */
	static JsonObject own(Data data, JsonObject p) {
		JsonObject row = data.find("netDisk", "Guid", Data.str(p, "FileGuid"));
		if (row == null || !Data.str(row, "UserGuid").equals(Data.str(data.currentUser(p), "UserGuid"))) {
			throw new StubServer.Fail("文件不存在或无权操作");
		}
		return row;
	}

	static void remove(Data data, JsonObject row) {
		data.list("netDisk").remove(row);
		for (JsonObject child : new ArrayList<JsonObject>(data.list("netDisk"))) {
			if (Data.str(child, "ParentFolderGuid").equals(Data.str(row, "Guid"))) {
				remove(data, child);
			}
		}
	}
}
