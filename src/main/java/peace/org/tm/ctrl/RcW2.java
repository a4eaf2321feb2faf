/*
 * Reads remote-controller data from a local database through DbUtils, DAO factories and BatchDb
 * queries, and builds the list of keys to test while narrowing down which remote a user has. Ids
 * are stored in encrypted form, so numeric ids go through EncryptionUtil.enc2Str before lookup and
 * come back through dec2Str before they reach the caller. The three getRcTestKey entry points
 * share one pipeline: encrypt the raw ids, let doCheckBeforeRcKeyCalc stop early or widen the
 * remote and excluded-function lists, build one SQL query that picks a single function and fetches
 * its key rows, then let boxTestKey merge rows that carry the same code. Each entry point writes
 * its result into the caller's RcTestRemoteKeyList, either as a key list or as a default remote
 * id. The class keeps no state apart from the shared instance returned by i().
 */
package peace.org.tm.ctrl;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.seldeno.app.data.IrData;
import com.seldeno.app.data.RcTestRemoteKey;
import com.seldeno.app.data.RcTestRemoteKeyList;
import com.lidroid.xutils.DbUtils;

import gnu.trove.set.TIntSet;
import gnu.trove.set.hash.TIntHashSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import peace.org.db.dto.RcBrand;
import peace.org.db.dto.RcBrandRemoteMap;
import peace.org.db.dto.RcDeviceTypeBrandMap;
import peace.org.db.dto.RcFunctions;
import peace.org.db.dto.RcRemoteController;
import peace.org.db.dto.RcRemoteControllerExt;
import peace.org.db.dto.RcRemoteKey;
import peace.org.db.dto.RcRemoteKeyExt;
import peace.org.db.dto.SpRemoteMap;
import peace.org.db.factory.RcBrandDaoFactory;
import peace.org.db.factory.RcBrandRemoteMapDaoFactory;
import peace.org.db.factory.RcDeviceTypeBrandMapDaoFactory;
import peace.org.db.factory.RcFunctionsDaoFactory;
import peace.org.db.factory.RcRemoteControllerDaoFactory;
import peace.org.db.factory.RcRemoteControllerExtDaoFactory;
import peace.org.db.factory.RcRemoteKeyDaoFactory;
import peace.org.db.factory.RcRemoteKeyExtDaoFactory;
import peace.org.db.factory.SpRemoteMapDaoFactory;
import peace.org.tools.BatchDb;
import peace.org.tools.EncryptionUtil;
import peace.org.tools.StringUtils;

@SuppressLint("UseSparseArrays")
public class RcW2 {
	/**
	 * Single shared instance; the class has no other fields, so sharing it across callers carries
	 * no per-call state.
	 */
	private static final RcW2 inst = new RcW2();

	public static RcW2 i() {
		return inst;
	}

	/**
	 * The array is sized to the number of type-to-brand map rows, in rank order, but a brand id
	 * with no RcBrand row is skipped, so the slots at the end stay null in that case.
	 */
	public RcBrand[] getRcBrandByRcDeviceType(DbUtils db, int typeId)
			throws Exception {
		RcDeviceTypeBrandMap[] rdtbms = getRcDeviceTypeBrandMap(db, typeId);
		RcBrand[] rbs = new RcBrand[rdtbms.length];
		int i = 0;
		for (RcDeviceTypeBrandMap rdtbm : rdtbms) {
			RcBrand r = RcW2.i().getRcBrandByRcBrandId(db,
					rdtbm.getBrandId());
			if (r != null) {
				rbs[i++] = r;
			}
		}
		return rbs;
	}

	/**
	 * The brand id is stored encrypted and matched as a string, while the device type id is bound
	 * as a plain int; rows come back in ascending rank.
	 */
	public RcBrandRemoteMap[] getRcBrandRemoteMap(DbUtils db, int typeId,
			int brandId) throws Exception {
		String sql = "brand_id= ?  and device_type_id= ? ";
		return RcBrandRemoteMapDaoFactory.create().find(db,
				sql, new Object[] { EncryptionUtil.enc2Str(String.valueOf(brandId)), typeId },
				" order by rank asc ", 0, 0);
	}

	public RcDeviceTypeBrandMap[] getRcDeviceTypeBrandMap(DbUtils db, int typeId)
			throws Exception {
		String sql = "device_type_id= ? ";
		return RcDeviceTypeBrandMapDaoFactory
				.create().find(db, sql, new Object[] { typeId },
						" order by rank asc ", 0, 0);
	}

	public RcBrand getRcBrandByRcBrandId(DbUtils db, String brandId)
			throws Exception {
		return RcBrandDaoFactory.create().findByPrimaryKey(db, brandId);
	}

	public RcRemoteController getRcRemoteController(DbUtils db,
			String remoteIdStr) throws Exception {
		return RcRemoteControllerDaoFactory.create().findByPrimaryKey(db,
				remoteIdStr);
	}

	/**
	 * Returns null when no controller row exists for the encrypted id; the same encrypted string
	 * is then reused for the controller-ext and key lookups.
	 */
	public IrData getAvailableIrData(DbUtils db, int remoteId) throws Exception {
		String remoteIdStr = EncryptionUtil.enc2Str(String.valueOf(remoteId));
		RcRemoteController rrc = RcW2.i().getRcRemoteController(db,
				remoteIdStr);
		if (rrc == null)
			return null;
		IrData data = new IrData();
		data.rid = remoteId;
		data.fre = rrc.getFrequency();
		data.type = rrc.getType();

		// Controller extras are keyed by tag; if two rows share a tag, the later one wins in the
		// HashMap.
		HashMap<Integer, String> extList1 = new HashMap<Integer, String>();
		RcRemoteControllerExt[] rces = RcW2.i()
				.getRcRemoteControllerExt(db, remoteIdStr);
		for (RcRemoteControllerExt rce : rces) {
			extList1.put(rce.getTag(), rce.getValue());
		}
		data.exts = extList1;

		ArrayList<IrData.IrKey> keys = new ArrayList<IrData.IrKey>();
		RcRemoteKey[] rks = RcW2.i().getRcRemoteKeysAvailable(db,
				remoteIdStr);
		// A key whose function id has no RcFunctions row is left out of the result entirely.
		for (RcRemoteKey rk : rks) {
			IrData.IrKey irKey = new IrData.IrKey();

			RcFunctions funs = RcW2.i().getRcFunction(db,
					rk.getFunctionId());
			if (funs != null) {
				irKey.fid = rk.getFunctionId();
				irKey.fkey = funs.getFunctionName();
				irKey.fname = funs.getDisplayName();
				// Only the pulse data describes the signal here; format is fixed at 0 and the
				// system and data codes are left as empty strings.
				irKey.format = 0;
				irKey.scode = "";
				irKey.dcode = "";
				irKey.pulse = rk.getPulseData();

				HashMap<Integer, String> extList2 = new HashMap<Integer, String>();
				irKey.exts = extList2;
				RcRemoteKeyExt[] rkes = this.getRcRemoteKeyExt(db,
						rk.getRemoteKeyId());
				for (RcRemoteKeyExt rke : rkes) {
					extList2.put(rke.getTag(), rke.getValue());
				}
				keys.add(irKey);
			}

		}
		data.keys = keys;
		return data;
	}

	/**
	 * The key id is an unencrypted int, unlike the remote id, which callers must pass already
	 * encrypted.
	 */
	public RcRemoteKeyExt[] getRcRemoteKeyExt(DbUtils db, int remoteKeyId)
			throws Exception {
		String sql = "remote_key_id= ? ";
		return RcRemoteKeyExtDaoFactory.create().find(db, sql, remoteKeyId,
				null, 0, 0);
	}

	public RcRemoteControllerExt[] getRcRemoteControllerExt(DbUtils db,
			String remoteId) throws Exception {
		String sql = "remote_id= ? ";
		return RcRemoteControllerExtDaoFactory.create().find(db, sql, remoteId,
				null, 0, 0);
	}

	public RcRemoteKey[] getRcRemoteKeysAvailable(DbUtils db, String remoteId)
			throws Exception {
		String sql = "remote_id= ? ";
		return RcRemoteKeyDaoFactory.create().find(db, sql, remoteId, null, 0,
				0);
	}

	public RcFunctions getRcFunction(DbUtils db, int functionId)
			throws Exception {
		return RcFunctionsDaoFactory.create().findByPrimaryKey(db, functionId);
	}

	/**
	 * IPTV variant: device type is fixed at 1 and the candidate remotes are ranked by their
	 * position in the caller's list.
	 */
	public void getRcTestKeyForIPTV(DbUtils db, String rawRemoteIds, String rawNotFunctionIds,
			int type, String rawNotRemoteIds, RcTestRemoteKeyList tkl) throws Exception {
		String remoteIds = getEncryptedIds(rawRemoteIds);
		String notFunctionIds = toIdList(rawNotFunctionIds);
		String notRemoteIds = getEncryptedIds(rawNotRemoteIds);
		// A null result means the check already set a default remote on tkl or decided there is
		// nothing to test, so nothing more is written.
		Map<String,String> resultMap = doCheckBeforeRcKeyCalc(db, 1,
				remoteIds, notFunctionIds, type, notRemoteIds, tkl);
		if (resultMap == null) {
			return;
		}
		remoteIds = resultMap.get("rcRemoteIds");
		notFunctionIds = resultMap.get("rcFunctionIds");

		String notIn = "";

		// An empty remoteIds still splits into one empty element, so the length is at least 1.
		String[] remoteIdArray = remoteIds.split(",");

		// With several candidates, a code group is kept only if it has fewer rows than there are
		// remotes, which drops a code that every candidate shares.
		String having = "";
		if (remoteIdArray.length > 1) {
			having = " having  count(1)  < " + remoteIdArray.length;
		}

		String tmpTabRemoteDeviceTypeFun = "";
		// Builds an inline rank table from list positions, e.g. "a,b" gives "( select 'a'
		// remote_id , 0 rank union all select 'b' remote_id , 1 rank )" once the leading " union
		// all " is cut off.
		for (int i = 0; i < remoteIdArray.length; i++) {
			tmpTabRemoteDeviceTypeFun += " union all " + " select "
					+ addQuotes(remoteIdArray[i]) + " " + "remote_id" + " , " + i
					+ " rank";
		}
		tmpTabRemoteDeviceTypeFun = " ( "
				+ tmpTabRemoteDeviceTypeFun.substring(" union all "
						.length()) + " ) ";

		if (!StringUtils.isEmpty(notFunctionIds)) {
			notIn = " and b.function_id not in  ( " + notFunctionIds + " ) ";
		}

		String subString = "";
		// With test type 0 and nothing excluded yet, the function is fixed to id 1 and the
		// test-key search is skipped.
		if (type == 0 && StringUtils.isEmpty(notFunctionIds)) {
			subString = "1";
		} else {
			// The inner query keeps functions that have a test key of this type and occur in
			// exactly as many rows as there are candidate remotes. The outer query groups those by
			// function, format, system code and data code, applies the having filter, and takes
			// the first by rank, then by larger group, then by function id. A key with a null
			// data_code is grouped by its own negated remote_key_id instead of being merged with
			// other null codes.
			subString = " (  select b.function_id from RcRemoteKey b , RcTestKey a "
					+ "where b.function_id in  (  "
					+ "select b.function_id from RcRemoteKey b , RcTestKey a where remote_id in  ( "
					+ addQuotes(remoteIds)
					+ " )  and b.function_id=a.function_id and a.type="
					+ type
					+ " and device_type_id=1"
					+ notIn
					+ " group by b.function_id having  count(1) ="
					+ remoteIdArray.length
					+ " )  "
					+ "and remote_id in  ( "
					+ addQuotes(remoteIds)
					+ " )  and a.type="
					+ type
					+ " and b.function_id=a.function_id and device_type_id=1"
					+ notIn
					+ " group by b.function_id , format_id ,"
					+ " ifnull(data_code , -remote_key_id )  , system_code"
					+ having + " order by rank ,  count(1)  desc  , "
					+ "b.function_id limit  1 " + " ) ";
		}

		// The column order here must match the cursor indices 0 to 9 that boxTestKey reads.
		String sql = " select c.format_id , c.system_code , c.data_code ,"
				+ " c.remote_key_id , c.remote_id , c.function_id ,"
				+ " c.pulse_data , e.type , e.frequency , d.rank from RcRemoteKey c , "
				+ tmpTabRemoteDeviceTypeFun
				+ " d , RcRemoteController e where c.remote_id=d.remote_id"
				+ " and c.remote_id=e.remote_id and function_id="
				+ subString
				+ " and c.remote_id in  ( "
				+ addQuotes(remoteIds)
				+ " ) "
				+ " order by rank";

		List<RcTestRemoteKey> keylist = boxTestKey(db, sql);
		// All candidate ids are handed back decrypted, whether or not a key was found.
		tkl.setAllRemoteIds(getDecryptedIds(remoteIds));

		if (keylist == null) {
			// With no matching rows, the first candidate becomes the default; Integer.valueOf
			// throws if the decrypted id is not numeric.
			tkl.setDefaultRemoteId(Integer.valueOf(getDecryptedIds(remoteIdArray[0])));
			return;
		}
		
		tkl.setRemoteKeyList(keylist);
	}

	/**
	 * STB variant: candidates come from the provider's remote mapping and are ranked by how
	 * closely their mapped location matches the given area.
	 */
	public void getRcTestKeyForSTB(DbUtils db, int spId, int areaId, String rawRemoteIds,
			String rawNotFunctionIds, int type, String rawNotRemoteIds,
			RcTestRemoteKeyList tkl) throws Exception {
		String remoteIds = getEncryptedIds(rawRemoteIds);
		String notFunctionIds = toIdList(rawNotFunctionIds);
		String notRemoteIds = getEncryptedIds(rawNotRemoteIds);
		
		Map<String,String> resultMap = doCheckBeforeRcKeyCalc(db, 1,
				remoteIds, notFunctionIds, type, notRemoteIds, tkl);
		
		if (resultMap == null) {
			return;
		}
		remoteIds = resultMap.get("rcRemoteIds");
		notFunctionIds = resultMap.get("rcFunctionIds");
		
		String cityId = EncryptionUtil.enc2Str(AddressW2.getCityIdByAreaId(areaId));
		String proId = EncryptionUtil.enc2Str(AddressW2.getProvinceIdByArea(areaId));
		String encSpId = EncryptionUtil.enc2Str(spId);
		
		String notIn = "";
		// Derived rank table: same area gives 100000+rank, area id 0 gives 200000+rank, another
		// area in the same city gives 300000+rank, and any city in the province gives 400000+rank.
		// min() keeps the best one, so a remote with rank 5 in this area and rank 2 elsewhere in
		// the province gets 100005.
		String spSql = " (  select remote_id ,"
				+ " min(rank) rank from  (  select remote_id ,"
				+ " (case when area_id=" + addQuotes(EncryptionUtil.enc2Str(areaId)) + " then 100000 + rank when area_id="
				+ addQuotes(EncryptionUtil.enc2Str(0)) + " then 200000 + rank else 300000"
				+ " + rank end) rank from SpRemoteMap where sp_id="
				+ addQuotes(encSpId) + " and city_id=" + addQuotes(cityId) + " "
				+ "union " + " select remote_id ," + " 400000 + rank rank "
				+ "from SpRemoteMap where sp_id="
				+ addQuotes(encSpId)
				+ " and city_id"
				+ " in  (  select city_id from CityArea where province_id="
				+ addQuotes(proId) + " )  )  a group by remote_id ) ";

		// On the first round (nothing excluded yet), the candidates are replaced by every
		// provider-mapped remote that also has a controller row. The query has no ORDER BY, and if
		// it returns no rows, remoteIds stays empty.
		if (StringUtils.isEmpty(rawNotRemoteIds)) {
			remoteIds = "";
			String sql = " select a.remote_id from " + spSql
					+ " a where  exists  ("
					+ "  select 1 from RcRemoteController b "
					+ "where b.remote_id=a.remote_id ) ";
			List<String> ids = new ArrayList<String>();
			BatchDb.query1Field(db, sql, null, ids);

			if (ids != null && ids.size() > 0) {
				String tmpIds = "";
				for (int i = 0; i < ids.size(); i++) {
					tmpIds += "," + ids.get(i);
				}
				remoteIds = tmpIds.substring(1);
			}
		}

		// Same filter as the IPTV path: with several candidates, only code groups with fewer rows
		// than candidates qualify.
		String with = "";
		if (remoteIds.split(",").length > 1) {
			with = " having  count(1)  < " + remoteIds.split(",").length;
		}
		String subString = "";
		if (!StringUtils.isEmpty(notFunctionIds)) {
			notIn = " and b.function_id not in  ( " + notFunctionIds + " ) ";
		}
		
		if (type == 0 && StringUtils.isEmpty(notFunctionIds)) {
			subString = "1";
		} else {
			subString = " (  select b.function_id from RcRemoteKey b , RcTestKey a "
					+ "where a.type="
					+ type
					+ " and b.function_id in  (  select b.function_id from RcRemoteKey b , RcTestKey a where a.type="
					+ type
					+ " and remote_id in  ( "
					+ addQuotes(remoteIds)
					+ " )  and b.function_id=a.function_id and device_type_id=1"
					+ notIn
					+ " group by b.function_id having  count(1) ="
					+ remoteIds.split(",").length
					+ " )  and remote_id in  ( "
					+ addQuotes(remoteIds)
					+ " )  and b.function_id=a.function_id and device_type_id=1"
					+ notIn
					+ " group by b.function_id , format_id ,"
					+ " ifnull(data_code , -remote_key_id )  , system_code"
					+ with + " order by rank ,  count(1)  desc  , "
					+ "b.function_id limit  1 " + " ) ";
		}

		// Ranks come from spSql, so keys of remotes in the closest matching location come first.
		String sql = " select c.format_id , c.system_code , c.data_code ,"
				+ " c.remote_key_id , c.remote_id , c.function_id ,"
				+ " c.pulse_data , e.type , e.frequency ,"
				+ " d.rank from RcRemoteKey c , " + spSql
				+ " d , RcRemoteController e where c.remote_id=d.remote_id and "
				+ "c.remote_id=e.remote_id and function_id=" + subString
				+ " and c.remote_id in  ( " + addQuotes(remoteIds) + " )  "
				+ "order by rank";

		List<RcTestRemoteKey> keylist = boxTestKey(db, sql);
		tkl.setAllRemoteIds(getDecryptedIds(remoteIds));
		
		if (keylist == null) {
			// Falls back to the first candidate as the default remote when no key rows were found.
			remoteIds = remoteIds.split(",")[0];
			tkl.setDefaultRemoteId(Integer.valueOf(getDecryptedIds(remoteIds)));
		} else {
			
			tkl.setRemoteKeyList(keylist);
		}
	}

	/**
	 * Brand variant: candidates are a brand's remotes for the given device type, and ranks come
	 * from RcBrandRemoteMap.
	 */
	public void getRcTestKey(DbUtils db, int brandId, int typeId, String rawRemoteIds, String rawNotFunctionIds,
			int type, String rawNotRemoteIds, RcTestRemoteKeyList tkl)
			throws Exception {
		String remoteIds = getEncryptedIds(rawRemoteIds);
		String notFunctionIds = toIdList(rawNotFunctionIds);
		String notRemoteIds = getEncryptedIds(rawNotRemoteIds);
		
		Map<String,String> resultMap = doCheckBeforeRcKeyCalc(db, typeId,
				remoteIds, notFunctionIds, type, notRemoteIds, tkl);
		if (resultMap == null) {
			return;
		}
		remoteIds = resultMap.get("rcRemoteIds");
		notFunctionIds = resultMap.get("rcFunctionIds");

		String notIn = "";

		if (!StringUtils.isEmpty(notFunctionIds)) {
			notIn = " and b.function_id not in  ( " + notFunctionIds + " ) ";
		}

		// On the first round, the candidate list is rebuilt from every remote mapped to this brand
		// and type, in query order.
		if (StringUtils.isEmpty(rawNotRemoteIds)) {
			remoteIds = "";
			String sql = " select a.remote_id from RcBrandRemoteMap a where brand_id= ?  and device_type_id= ? ";
			List<String> ids = new ArrayList<String>();
			BatchDb.query1Field(db, sql, new Object[] { EncryptionUtil.enc2Str(brandId), typeId }, ids);

			if (ids != null && ids.size() > 0) {
				String tmpIds = "";
				for (int i = 0; i < ids.size(); i++) {
					tmpIds += "," + ids.get(i);
				}
				remoteIds = tmpIds.substring(1);
			}
		}

		String with = "";
		// length is the candidate count used both for the exactly-all inner filter and for the
		// having filter.
		int length = remoteIds.split(",").length;
		if (length > 1) {
			with = " having  count(1)  < " + remoteIds.split(",").length;
		}

		String subString = "";
		if (type == 0 && StringUtils.isEmpty(notFunctionIds)) {
			subString = "1";
		} else {
			subString = " (  select b.function_id from RcRemoteKey b , RcTestKey a "
					+ "where a.type="
					+ type
					+ " "
					+ "and b.function_id in  (  select b.function_id from RcRemoteKey b ,"
					+ " RcTestKey a where a.type="
					+ type
					+ " and remote_id in  ( "
					+ addQuotes(remoteIds)
					+ " )  and b.function_id=a.function_id and "
					+ "device_type_id="
					+ typeId
					+ notIn
					+ " group by b.function_id having  count(1) ="
					+ length
					+ " )  and remote_id in  ( "
					+ addQuotes(remoteIds)
					+ " )  and b.function_id=a.function_id and device_type_id="
					+ typeId
					+ notIn
					+ " group by b.function_id , format_id ,"
					+ " ifnull(data_code , -remote_key_id )  , system_code"
					+ with + " order by rank ,  count(1)  desc  , "
					+ "b.function_id limit  1 " + " ) ";
		}

		// Restricting brand_id and device_type_id on d keeps only the map row for this brand, so
		// each key row picks up that brand's rank.
		String sql = " select c.format_id , c.system_code , c.data_code ,"
				+ " c.remote_key_id , c.remote_id , c.function_id ,"
				+ " c.pulse_data , e.type , e.frequency , "
				+ "d.rank from RcRemoteKey c , RcBrandRemoteMap d , RcRemoteController e "
				+ "where c.remote_id=d.remote_id and c.remote_id=e.remote_id and "
				+ "function_id=" + subString + " and c.remote_id in  ( "
				+ addQuotes(remoteIds) + " )  and brand_id="
				+ addQuotes(EncryptionUtil.enc2Str(brandId))
				+ " and device_type_id=" + typeId + " " + "order by rank";

		List<RcTestRemoteKey> keylist = boxTestKey(db, sql);
		
		if (keylist == null) {

			// retry without the test-key restriction
			String newSubString = " (  select b.function_id from RcRemoteKey b "
					+ "where remote_id in  ( "
					+ addQuotes(remoteIds)
					+ " ) "
					+ notIn
					+ " group by b.function_id , format_id , "
					+ "ifnull(data_code , -remote_key_id )  , system_code"
					+ with
					+ " order by  count(1)  desc  , "
					+ "b.function_id limit  1 "
					+ " ) ";

			// String.replace swaps the exact text "and function_id=" plus the old subquery, so
			// this must stay in step with how sql is built above. The new subquery drops the
			// test-key and all-remotes conditions and orders only by group size and function id.
			sql = sql.replace("and function_id=" + subString, "and function_id=" + newSubString);

			keylist = boxTestKey(db, sql);
		}
		
		tkl.setAllRemoteIds(getDecryptedIds(remoteIds));
		
		// If even the relaxed query finds nothing, the first candidate becomes the default remote.
		if (keylist == null) {
			remoteIds = remoteIds.split(",")[0];
			tkl.setDefaultRemoteId(Integer.valueOf(getDecryptedIds(remoteIds)));
		} else {
			
			tkl.setRemoteKeyList(keylist);
		}
	}

	/**
	 * Returns null when the calculation should stop, otherwise a map with the possibly widened
	 * candidate list under "rcRemoteIds" and the possibly extended exclusion list under
	 * "rcFunctionIds". With no excluded functions, both inputs come back unchanged.
	 */
	private Map<String,String> doCheckBeforeRcKeyCalc(DbUtils db, int typeId, String remoteIds,
			String notFunctionIds, int type, String notRemoteIds, RcTestRemoteKeyList tkl)
			throws Exception {
		Map<String,String> resultMap = new HashMap<String,String>();
		if (!StringUtils.isEmpty(notFunctionIds)) {
			String[] nfids = notFunctionIds.split(",");
			// More than three excluded functions, e.g. "5,7,9,11", ends the search: the first
			// candidate, or the first excluded remote when no candidates remain, becomes the
			// default.
			if (nfids.length > 3) {
				if (!StringUtils.isEmpty(remoteIds)) {
					tkl.setDefaultRemoteId(Integer.valueOf(getDecryptedIds(remoteIds.split(",")[0])));
				} else {
					tkl.setDefaultRemoteId(Integer.valueOf(getDecryptedIds(notRemoteIds.split(",")[0])));
				}
				return null;
			}

			// Only the most recently excluded function drives the pairing logic below.
			String lastFunId = nfids[nfids.length - 1];

			Map<String, String> logicFunctionIdMap = new HashMap<String, String>();
			Map<String, String> logicFunctionIdRevMap = new HashMap<String, String>();

			// First map: a function id to the id whose code is compared against it. Second map:
			// two-way partners, 50 with 51 and 43 with 44.
			logicFunctionIdMap.put("50", "49");
			logicFunctionIdMap.put("51", "48");
			logicFunctionIdMap.put("43", "46");
			logicFunctionIdMap.put("44", "47");

			logicFunctionIdRevMap.put("50", "51");
			logicFunctionIdRevMap.put("51", "50");
			logicFunctionIdRevMap.put("43", "44");
			logicFunctionIdRevMap.put("44", "43");

			// With no candidates left, the search stops without touching tkl if the last function
			// was 1, or if the last function has a test key of rank below 100 for this type.
			// Otherwise the excluded remotes become the candidates again.
			if (StringUtils.isEmpty(remoteIds)) {
				if ("1".equals(lastFunId)) {
					return null;
				} else {
					String sql = " select  count(1)  from RcTestKey where device_type_id= ?  and type= ? "
							+ " and rank < 100 and function_id= ? ";
					int[] baseCount = BatchDb.queryIntField(db, sql,
							new Object[] { typeId, type, lastFunId });
					if (baseCount[0] > 0) {
						return null;
					}
				}
				remoteIds = notRemoteIds;
			} else if (logicFunctionIdMap.containsKey(lastFunId)) {
				// Finds excluded remotes whose key for the mapped function carries the same system
				// code, data code and format as a candidate's key for the last function. For
				// example, with a last function of 50, it compares their key 49 against a
				// candidate's key 50.
				String sql = " select remote_id from RcRemoteKey a where "
						+ "remote_id in  ( " + addQuotes(notRemoteIds) + " ) "
						+ " and " + "remote_id" + " not in " + " ( "
						+ addQuotes(remoteIds) + " ) "
						+ " and "
						+ "function_id"
						+ "="
						+ logicFunctionIdMap.get(lastFunId)
						+ " and "
						+ " exists "
						+ " ( "
						+ " select "
						+ "1"
						+ " from "
						+ "RcRemoteKey"
						+ " b"
						+ " where "
						+ "remote_id"
						+ " in "
						+ " ( "
						+ addQuotes(remoteIds)
						+ " ) "
						+ " and "
						+ "function_id"
						+ "="
						+ lastFunId
						+ " and "
						+ "a."
						+ "system_code"
						+ "="
						+ "b."
						+ "system_code"
						+ " and "
						+ "a."
						+ "data_code"
						+ "="
						+ "b."
						+ "data_code"
						+ " and "
						+ "a."
						+ "format_id"
						+ "="
						+ "b."
						+ "format_id"
						+ " ) "
						;

				List<String> allremoteIds = new ArrayList<String>();
				BatchDb.query1Field(db, sql, null, allremoteIds);
				if (allremoteIds != null && allremoteIds.size() > 0) {
					String tmpRemoteIds = "";
					for (int i = 0; i < allremoteIds.size(); i++) {
						tmpRemoteIds += "," + allremoteIds.get(i);
					}
					// Matching remotes are appended to the candidates, and the partner of the last
					// function (51 for 50) is excluded as well.
					remoteIds += tmpRemoteIds;
					notFunctionIds += "," + logicFunctionIdRevMap.get(lastFunId);
				}
			} 
			List<String> tFuns = Arrays.asList(notFunctionIds.split(","));
			String tmpFuns = "";
			String tmpLStuff = "";
			// For each excluded function whose partner is not excluded, collect the partner and
			// that partner's mapped id. For example, exclusions "43" give tmpFuns ",44" and
			// tmpLStuff ",47".
			for (String fun : tFuns) {
				String tmpLStuffVal = logicFunctionIdRevMap.get(fun);
				if (logicFunctionIdRevMap.containsKey(fun)) {
					if (!tFuns.contains(tmpLStuffVal)) {
						tmpFuns += "," + tmpLStuffVal;
						tmpLStuff += "," + logicFunctionIdMap.get(tmpLStuffVal);
					}
				}
			}
			
			if (!StringUtils.isEmpty(tmpFuns)) {
				// Any partner function that, on one candidate, has the same code as a mapped-id
				// key on a different candidate is also added to the exclusions.
				String sql = " select  distinct function_id from RcRemoteKey a "
						+ "where remote_id in  ( "
						+ addQuotes(remoteIds)
						+ " ) " + " and function_id in  ( "
						+ tmpFuns.substring(1) + " ) " + " and  exists  ("
						+ "  select 1 from RcRemoteKey b where remote_id in  ( "
						+ addQuotes(remoteIds)
						+ " )  and function_id in  ( "
						+ tmpLStuff.substring(1)
						+ " )  "
						+ "and a.remote_id <> b.remote_id and "
						+ "a.system_code=b.system_code and a.data_code=b.data_code and a.format_id=b.format_id "
						+ ") ";

				int[] startLogicFun = BatchDb.queryIntField(db, sql, null);
				if (startLogicFun != null && startLogicFun.length > 0) {
					for (int i = 0; i < startLogicFun.length; i++) {
						notFunctionIds += "," + startLogicFun[i];
					}
				}
			}
		}

		resultMap.put("rcFunctionIds", notFunctionIds);
		resultMap.put("rcRemoteIds", remoteIds);
		return resultMap;
	}
	
	/**
	 * Wraps each comma-separated item in single quotes for inline IN lists: "a,b" becomes
	 * "'a','b'" and "" becomes "''".
	 */
	private String addQuotes(String iids) {
		if (iids.contains(",")) {
			String[] cids = iids.split(",");
			StringBuilder sBuffer = new StringBuilder();
			for (String cid : cids) {
				sBuffer.append(",").append("'").append(cid).append("'");
			}
			iids = sBuffer.substring(1);
		} else {
			iids = "'" + iids + "'";
		}
		return iids;
	}
	
	/**
	 * Normalises the ids by parsing each trimmed item as an int, so " 5, 07" becomes "5,7"; a
	 * non-numeric item throws NumberFormatException, and empty input is returned unchanged.
	 */
	private String toIdList(String ids) {
		if (StringUtils.isEmpty(ids)) {
			return ids;
		}
		StringBuilder sBuffer = new StringBuilder();
		for (String id : ids.split(",")) {
			sBuffer.append(",").append(Integer.parseInt(id.trim()));
		}
		return sBuffer.length() == 0 ? "" : sBuffer.substring(1);
	}
	
	/**
	 * Encrypts each comma-separated item separately; empty input is returned unchanged. Trailing
	 * empty items are dropped by split.
	 */
	private String getEncryptedIds(String iids) throws Exception {
		if (!StringUtils.isEmpty(iids)) {
			if (iids.contains(",")) {
				String[] cids = iids.split(",");
				StringBuilder sBuffer = new StringBuilder();
				for (String cid : cids) {
					sBuffer.append(",").append(EncryptionUtil.enc2Str(cid));
				}
				iids = sBuffer.substring(1);
			} else {
				iids = EncryptionUtil.enc2Str(iids);
			}
		}
		return iids;
	}
	
	/**
	 * Reverse of getEncryptedIds, decrypting item by item and keeping the comma layout.
	 */
	private String getDecryptedIds(String iids) throws Exception {
		if (!StringUtils.isEmpty(iids)) {
			if (iids.contains(",")) {
				String[] cids = iids.split(",");
				StringBuilder sBuffer = new StringBuilder();
				for (String cid : cids) {
					sBuffer.append(",").append(EncryptionUtil.dec2Str(cid));
				}
				iids = sBuffer.substring(1);
			} else {
				iids = EncryptionUtil.dec2Str(iids);
			}
		}
		return iids;
	}
	
	/**
	 * Returns null when the query yields no rows; otherwise it returns one entry per distinct
	 * code, carrying every remote that sends it.
	 */
	private List<RcTestRemoteKey> boxTestKey(DbUtils db, String sql) throws Exception {
		List<RcTestRemoteKey> dtdtos = new ArrayList<RcTestRemoteKey>();
		new BatchDb.Query() {
			@Override
			public void op(Cursor res) throws Exception {
				// Runs once per cursor row. The format id and remote id are decrypted, the format
				// id is parsed as an int, and the pulse blob is decrypted.
				RcTestRemoteKey dtdto = new RcTestRemoteKey();
				dtdto.setDataCode(res.getString(2));
				dtdto.setFormatId(Integer.parseInt(getDecryptedIds((res.getString(0)))));
				dtdto.setFunctionId(res.getInt(5));
				dtdto.setRemoteIds(getDecryptedIds(res.getString(4)));
				dtdto.setPulseData(EncryptionUtil.dec2Str(res.getBlob(6)));
				dtdto.setSystemCode(res.getString(1));
				dtdto.setRemoteKeyId(res.getInt(3));
				dtdto.setType(res.getShort(7));
				dtdto.setFrequency(res.getInt(8));
				dtdto.setRank(res.getInt(9));
				dtdtos.add(dtdto);
			}
		}.exec(db, sql, null);
		if (dtdtos.size() == 0) {
			return null;
		} else {
			String split = ",";
			Map<String, List<RcTestRemoteKey>> grpMap = new HashMap<String, List<RcTestRemoteKey>>();
			TIntSet signSet = new TIntHashSet();
			for (RcTestRemoteKey dtdto : dtdtos) {
				// TIntHashSet.add returns false for a remote_key_id already seen, so a key row
				// repeated by the joins is counted once.
				if (signSet.add(dtdto.getRemoteKeyId())) {
					// The group key is format, system code and data code joined by commas. For
					// example, rows from remotes 3 and 8 with format 2, system "x" and data "y"
					// share key "2,x,y" and merge into one entry with remote ids "3,8".
					String faf = new StringBuilder()
							.append(dtdto.getFormatId())
							.append(split)
							.append(dtdto.getSystemCode())
							.append(split)
							.append(dtdto.getDataCode())
							.toString();
					if (grpMap.containsKey(faf)) {
						grpMap.get(faf).add(dtdto);
					} else {
						List<RcTestRemoteKey> value = new ArrayList<RcTestRemoteKey>();
						value.add(dtdto);
						grpMap.put(faf, value);
					}
				}
			}
			List<RcTestRemoteKey> tkrks = new ArrayList<RcTestRemoteKey>();
			for (String  key: grpMap.keySet()) {
				
				String tmpRcRemoteIds = "";
				// The first row of a group is kept as its representative; rows arrive in rank
				// order, so it is the best-ranked one.
				RcTestRemoteKey tmistk = grpMap.get(key).get(0);
				for (RcTestRemoteKey mistk : grpMap.get(key)) {
					tmpRcRemoteIds += "," + mistk.getRemoteIds();
				}
				
				RcFunctions tmpRfs = getRcFunction(db, tmistk.getFunctionId());
				tmistk.setFunctionName(tmpRfs.getFunctionName());
				tmistk.setDisplayName(tmpRfs.getDisplayName());
				tmistk.setRemoteIds(tmpRcRemoteIds.substring(1));
				// The representative's key id is used to fetch its extras and is then zeroed in
				// the returned entry.
				int remoteKeyId = tmistk.getRemoteKeyId();
				tmistk.setRemoteKeyId(0);
				
				RcRemoteKeyExt[] rems = this.getRcRemoteKeyExt(db, remoteKeyId);
				if (rems != null && rems.length > 0) {
					List<com.seldeno.app.data.RcRemoteKeyExt> rkes = new ArrayList<com.seldeno.app.data.RcRemoteKeyExt>();
					for (RcRemoteKeyExt rek : rems) {
						com.seldeno.app.data.RcRemoteKeyExt rke = new com.seldeno.app.data.RcRemoteKeyExt();
						rke.setTag(rek.getTag());
						rke.setValue(rek.getValue());
						rkes.add(rke);
					}
					tmistk.setRemoteKeyExtList(rkes);
				}
				
				tkrks.add(tmistk);
			}
			// HashMap iteration order is arbitrary, so this sort, using RcTestRemoteKey's own
			// ordering, decides the final order.
			Collections.sort(tkrks);
			return tkrks;
		}
	}
	/**
	 * Distinct provider ids for a city; the city id is bound exactly as passed.
	 */
	public ArrayList<String> getSpIdsByCityId(DbUtils db, String cityId)
			throws Exception {
		String sql = " select "
						+ " distinct sp_id from SpCityMap where city_id= ? ";

		ArrayList<String> spIds = new ArrayList<String>();
		BatchDb.query1Field(db, sql, cityId, spIds);
		return spIds;
	}

	/**
	 * Provider-to-remote mapping rows for one provider and city, with ids bound exactly as passed
	 * and no ordering.
	 */
	public SpRemoteMap[] getSpRemoteMapBySpCity(DbUtils db, String spId,
			String cityId) throws Exception {
		String sql = "sp_id= ?  and city_id= ? ";
		return SpRemoteMapDaoFactory.create().find(db, sql,
				new Object[] { spId, cityId }, null, 0, 0);
	}
	
}
