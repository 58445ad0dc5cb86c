package com.quaralia.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.google.gson.JsonObject;

/**
 * Stand-in for the product's servers: favourites, {OA}/OAWebService/Favorite_*_V6, each user's own.
 * Rows: data.list("favoriteCategories") CateGoryGuid, UserGuid, CateGoryName, CategoryDes, OrderNumber, ParentCategoryGuid;
 * data.list("favorites") UserGuid, CategoryGuid, FavName, FavUrl, FavType (1 mail, 2 news), RelationGuid, CreatDate.
 *   Favorite_GetCategoryList_V6 -> CategoryList [{CategoryInfo}]
 *   Favorite_AddCategory_V6 (CategoryName, txtCatDes, OrderNumber, ParentCategoryGuid), Favorite_EditCategory_V6 (+ CategoryGuid),
 *   Favorite_DeleteCategory_V6 (CategoryGuid: with its items)
 *   Favorite_GetList_V6 (CategoryGuid, txtTitle, PageSize, CurrentPageIndex) -> InfoList [{Info}]
 *   Favorite_Add_V6 (CategoryGuid, FavName, FavUrl, FavType, RelationGuid), Favorite_Delete_V6 (RelationGuid)
 *   Favorite_HasCollect_V6 (RelationGuid) -> HasCollect "1" / "0"
 */
public class FavoriteArea implements Area {
	@Override
	public void register(StubServer s) {
		Data data = s.data;
		s.oa("Favorite_GetCategoryList_V6", p -> {
			JsonObject area = new JsonObject();
			area.add("CategoryList", StubServer.list("CategoryInfo", mine(data, p, "favoriteCategories")));
			return area;
		});
		s.oa("Favorite_AddCategory_V6", p -> {
			JsonObject c = new JsonObject();
			c.addProperty("CateGoryGuid", UUID.randomUUID().toString());
			c.addProperty("UserGuid", Data.str(data.currentUser(p), "UserGuid"));
			data.list("favoriteCategories").add(fill(c, p));
			return null;
		});
		s.oa("Favorite_EditCategory_V6", p -> {
			fill(category(data, p), p);
			return null;
		});
		s.oa("Favorite_DeleteCategory_V6", p -> {
			JsonObject c = category(data, p);
			data.list("favoriteCategories").remove(c);
			data.list("favorites").removeIf(f -> Data.str(f, "CategoryGuid").equals(Data.str(c, "CateGoryGuid")));
			return null;
		});
		s.oa("Favorite_GetList_V6", p -> {
			List<JsonObject> found = new ArrayList<JsonObject>();
			for (JsonObject f : mine(data, p, "favorites")) {
				if (Data.str(f, "CategoryGuid").equals(Data.str(p, "CategoryGuid")) && Data.str(f, "FavName").contains(Data.str(p, "txtTitle"))) {
					found.add(f);
				}
			}
			int size = Integer.parseInt(Data.str(p, "PageSize"));
			int from = (Integer.parseInt(Data.str(p, "CurrentPageIndex")) - 1) * size;
			JsonObject area = new JsonObject();
			area.add("InfoList", StubServer.list("Info", found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))));
			return area;
		});
		s.oa("Favorite_Add_V6", p -> {
			JsonObject c = data.find("favoriteCategories", "CateGoryGuid", Data.str(p, "CategoryGuid"));
			if (c == null) {
				throw new StubServer.Fail("收藏夹不存在");
			}
			JsonObject f = new JsonObject();
			f.addProperty("UserGuid", Data.str(data.currentUser(p), "UserGuid"));
			for (String k : new String[] {"CategoryGuid", "FavName", "FavUrl", "FavType", "RelationGuid"}) {
				f.addProperty(k, Data.str(p, k));
			}
			f.addProperty("CreatDate", MailArea.now());
			data.list("favorites").add(f);
			return null;
		});
		s.oa("Favorite_Delete_V6", p -> {
			List<JsonObject> found = collected(data, p);
			if (found.isEmpty()) {
				throw new StubServer.Fail("收藏不存在");
			}
			data.list("favorites").removeAll(found);
			return null;
		});
		s.oa("Favorite_HasCollect_V6", p -> {
			JsonObject area = new JsonObject();
			area.addProperty("HasCollect", collected(data, p).isEmpty() ? "0" : "1");
			return area;
		});
	}

	static JsonObject fill(JsonObject c, JsonObject p) {
		if (Data.str(p, "CategoryName").trim().isEmpty()) {
			throw new StubServer.Fail("收藏夹名称不能为空");
		}
		c.addProperty("CateGoryName", Data.str(p, "CategoryName"));
		c.addProperty("CategoryDes", Data.str(p, "txtCatDes"));
		c.addProperty("OrderNumber", Data.str(p, "OrderNumber"));
		c.addProperty("ParentCategoryGuid", Data.str(p, "ParentCategoryGuid"));
		return c;
	}

	static List<JsonObject> mine(Data data, JsonObject p, String list) {
		String userGuid = Data.str(data.currentUser(p), "UserGuid");
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonObject row : data.list(list)) {
			if (Data.str(row, "UserGuid").equals(userGuid)) {
				rows.add(row);
			}
		}
		return rows;
	}

	static JsonObject category(Data data, JsonObject p) {
		for (JsonObject c : mine(data, p, "favoriteCategories")) {
			if (Data.str(c, "CateGoryGuid").equals(Data.str(p, "CategoryGuid"))) {
				return c;
			}
		}
		throw new StubServer.Fail("收藏夹不存在");
	}

	static List<JsonObject> collected(Data data, JsonObject p) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject f : mine(data, p, "favorites")) {
			if (Data.str(f, "RelationGuid").equals(Data.str(p, "RelationGuid"))) {
				found.add(f);
			}
		}
		return found;
	}
}
