/*
 * Follows one net-disk file through its whole life: it is created in external storage and uploaded
 * into a new folder. The same file is then shared publicly, downloaded, picked from the attachment
 * library, seen by a second user, unshared and deleted. A last folder creation checks where new
 * folders land after going back. Three drivers take part: the uploader, a second user and a fresh
 * login of the owner. Each step is checked against the toasts, the screen text and the netDisk
 * records in the shared server data.
 */
package com.quaralia.mobileoa.actys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.JsonObject;
import com.quaralia.frame.AppDriver;
import com.quaralia.frame.StandIns;
import com.quaralia.frame.core.app.AppUtil;
import com.quaralia.stub.AttachArea;
import com.quaralia.stub.Data;

@RunWith(RobolectricTestRunner.class)
public class MOANetDiskChildFilesActivityTest {

    @Test
    public void createAFolderUploadShareDownloadAndDeleteAFile() throws Exception {
        // data is the server store the app writes to. It is read after the steps to check what the
        // app actually sent.
        Data data = StandIns.get().server.data;
        File report = new File(Environment.getExternalStorageDirectory(), "季度报告.txt");
        Files.write(report.toPath(), "一季度完成率98%".getBytes(StandardCharsets.UTF_8));

        AppDriver app = new AppDriver();
        app.login("zhangsan", "123456");
        // Screens.open starts MOANetdiskActivity with the extra viewtitle set to 网络硬盘.
        Screens.open(app, MOANetdiskActivity.class, "viewtitle", "网络硬盘");
        String screen = app.screen();
        assertTrue(screen, screen.contains("tvName: 我的文件") && screen.contains("tvName: 共享文件")
                && screen.contains("tvName: 我的共享") && screen.contains("tvName: 部门文件"));
        app.tap("我的文件");
        app.tap("nbRight");
        app.tap("创建文件夹");
        // Confirming with an empty name only shows a toast; the folder is created on the second
        // try.
        app.tap("nbRightText");
        assertEquals("请输入文件夹名称", getTextOfLatestToast());
        app.type("etFolderName", "项目资料");
        app.tap("nbRightText");
        assertTrue(app.screen().contains("tvName: 项目资料"));

        app.tap("项目资料");
        app.tap("nbRight");
        app.tap("上传文件");
        app.tap("本地文件");
        app.tap("季度报告.txt");
        assertEquals("上传成功!", getTextOfLatestToast());
        assertTrue(app.screen().contains("tvName: 季度报告.txt"));
        JsonObject file = data.find("netDisk", "Name", "季度报告.txt");
        JsonObject folder = data.find("netDisk", "Name", "项目资料");
        // The file's ParentFolderGuid is the new folder's Guid, so the upload went into the folder
        // that was open.
        assertEquals(Data.str(folder, "Guid"), Data.str(file, "ParentFolderGuid"));
        // The attachment stored under the file's ClientGuid is of type NetHardDisk.
        assertEquals("NetHardDisk", Data.str(AttachArea.of(data, Data.str(file, "ClientGuid")).get(0), "type"));

        app.tap("共享");
        app.tap("完全公开");
        assertEquals("共享成功!", getTextOfLatestToast());
        app.tap("季度报告.txt");
        // Tapping the shared file downloads it to attach/网络硬盘 in app storage with its original
        // content.
        File local = new File(AppUtil.getStoragePath() + "/attach/网络硬盘/季度报告.txt");
        assertEquals("一季度完成率98%", new String(Files.readAllBytes(local.toPath()), StandardCharsets.UTF_8));
        // 附件库: a file checked under 全部 is not counted once another type's list is shown
        app.back();
        app.tap("nbRight");
        app.tap("上传文件");
        app.tap("附件库");
        app.tap("网络硬盘");
        app.tap("季度报告.txt");
        // One file is checked under 全部, so the button reads 确定(1). Switching to 图片 shows 确定(0).
        assertTrue(app.screen().contains("nbRightText: 确定(1)"));
        app.tap("图片");
        assertTrue(app.screen().contains("nbRightText: 确定(0)"));

        AppDriver other = new AppDriver();
        other.login("lisi", "123456");
        Screens.open(other, MOANetdiskActivity.class, "viewtitle", "网络硬盘");
        other.tap("共享文件");
        screen = other.screen();
        assertTrue(screen, screen.contains("tvName: 季度报告.txt"));
        // The second user sees the shared file in 共享文件 but not the private folder that holds it.
        assertFalse(screen, screen.contains("项目资料"));

        AppDriver owner = new AppDriver();
        owner.login("zhangsan", "123456");
        Screens.open(owner, MOANetdiskActivity.class, "viewtitle", "网络硬盘");
        owner.tap("我的共享");
        assertTrue(owner.screen().contains("tvName: 季度报告.txt"));
        // 取消共享 ends the share and keeps the file
        Screens.tapMenu(owner, "季度报告.txt", 0);
        owner.tap("取消共享");
        assertEquals("取消共享成功!", getTextOfLatestToast());
        owner.tap("共享文件");
        // After unsharing, the file is gone from 共享文件.
        assertFalse(owner.screen().contains("季度报告.txt"));
        owner.tap("nbBack");
        owner.tap("我的文件");
        owner.tap("项目资料");
        Screens.tapMenu(owner, "季度报告.txt", 1);
        assertEquals("删除成功!", getTextOfLatestToast());
        assertFalse(owner.screen().contains("季度报告.txt"));
        // Deleting removes the netDisk record on the server as well.
        assertNull(data.find("netDisk", "Name", "季度报告.txt"));

        // back in 我的文件, a new folder lands there, not in the folder just left
        owner.tap("nbBack");
        owner.tap("nbRight");
        owner.tap("创建文件夹");
        owner.type("etFolderName", "归档");
        owner.tap("nbRightText");
        // 归档 gets the same parent as 项目资料, so it was created in 我的文件 and not inside the folder
        // just left.
        assertEquals(Data.str(folder, "ParentFolderGuid"), Data.str(data.find("netDisk", "Name", "归档"), "ParentFolderGuid"));
    }
}
