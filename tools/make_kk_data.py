#!/usr/bin/env python3
"""Builds the KK engine's IR code database src/main/assets/data.db and its place list
src/main/assets/kk_area.json (read by com.hzy.tvmao.utils.JSONParser).

The tables are those the peace.org DAOs and peace.org.tm.ctrl.RcW2 read. Encoded values are
what peace.org.tools.EncryptionUtil reads through StreamHelper2, which passes bytes through:
text is Base64 (no padding) of its UTF-8 bytes, pulse data is the gzip of "microseconds,microseconds,...".
Run from the repository's top."""
import base64, gzip, json, os, sqlite3

def enc(value):
    return base64.b64encode(str(value).encode('utf-8')).decode('ascii').rstrip('=')

def pulse(text):
    return gzip.compress(text.encode('utf-8'), mtime=0)

def nec(address, command):
    """An NEC frame: header, address, inverted address, command, inverted command, stop bit."""
    out = [9000, 4500]
    for byte in (address, address ^ 0xff, command, command ^ 0xff):
        for bit in range(8):
            out += [560, 1690 if byte >> bit & 1 else 560]
    return ','.join(map(str, out + [560]))

# function id: (key name, display name)
FUNCTIONS = {1: ('power', '电源'), 2: ('mode', '模式'), 3: ('volup', '音量+'), 4: ('voldown', '音量-'),
             5: ('chup', '频道+'), 6: ('chdown', '频道-'), 7: ('mute', '静音'), 8: ('menu', '菜单'),
             9: ('timer_on', '定时开'), 10: ('timer_off', '定时关'), 11: ('ok', '确认'), 12: ('up', '上'),
             13: ('down', '下'), 14: ('left', '左'), 15: ('right', '右'), 16: ('back', '返回'),
             17: ('home', '主页'), 22: ('sleep', '睡眠'), 41: ('strong', '超强')}
FUNCTIONS.update({30 + d: (str(d), str(d)) for d in range(10)})
TV_KEYS = [1, 3, 4, 5, 6, 7, 8, 11, 12, 13, 14, 15, 16, 17] + [30 + d for d in range(10)]
PA_KEYS = [1, 3, 4, 7]

# brand id: (initial, chinese name, english name)
BRANDS = {312: ('L', '乐视', 'Letv'), 201: ('S', '索尼', 'Sony'), 202: ('T', 'TCL', 'TCL'),
          301: ('G', '格力', 'Gree'), 302: ('M', '美的', 'Midea'), 501: ('Y', '雅马哈', 'Yamaha'),
          401: ('H', '华为', 'Huawei'), 402: ('Z', '中兴', 'ZTE')}
# device type: [brand id] by rank (1 set-top box, 2 TV, 5 air conditioner, 7 amplifier)
TYPE_BRANDS = {2: [312, 201, 202], 5: [301, 302], 7: [501]}
# remote id: (device type, brand id or None, NEC address, keys)
REMOTES = {1001: (2, 312, 0x04, TV_KEYS), 1002: (2, 312, 0x05, TV_KEYS), 1011: (2, 201, 0x01, TV_KEYS),
           1012: (2, 201, 0x02, TV_KEYS), 1021: (2, 202, 0x40, TV_KEYS), 5001: (7, 501, 0x7a, PA_KEYS),
           3001: (1, None, 0x20, TV_KEYS), 3002: (1, None, 0x21, TV_KEYS), 3011: (1, None, 0x30, TV_KEYS),
           3101: (1, 401, 0x50, TV_KEYS), 3102: (1, 401, 0x51, TV_KEYS), 3111: (1, 402, 0x60, TV_KEYS),
           10797: (1, None, 0x70, TV_KEYS), 10692: (1, None, 0x71, TV_KEYS)}
# air conditioners (type 2, encoded from the state): remote id: (brand id, ext entries)
AC_KEYS = {1: {}, 2: {}, 22: {1: '0'}, 41: {1: '1'}, 10: {1: '8'}}
ACS = {
    2001: (301, {1501: '0,1,2,3,4', 1502: '0=16-30;1=16-30;2=16-30;4=16-30', 1503: '0=0,1,2,3;1=0,1,2,3;2=0;3=1,2,3;4=0',
                 1504: '2,3', 1505: '22:2:0,1,4|41:2:0,1', 1506: '9,10', 1511: '3000,3000,500,500,1500', 1512: '4D,B2'}),
    2002: (301, {1501: '0,1,2', 1502: '0=17-30;1=17-30;2=17-30', 1503: '0=1,2,3;1=1,2,3;2=0', 1504: '0',
                 1505: '22:2:', 1511: '3000,3000,500,500,1500', 1512: '4D,B3'}),
    2011: (302, {1501: '0,1,3', 1502: '0=16-31;1=16-31', 1503: '0=0,1,2,3;1=0,1,2,3;3=1,2,3', 1504: '1',
                 1505: '22:2:0,1', 1511: '4400,4400,550,550,1650', 1512: 'B2'}),
}
# test keys: (function id, round type, device type, rank); round 0 always tests power
TEST_KEYS = [(3, 1, 2, 1), (5, 1, 2, 2), (7, 1, 2, 3), (5, 1, 1, 1), (3, 1, 1, 2), (11, 1, 1, 3),
             (3, 1, 7, 1), (7, 1, 7, 2)]
# places: province id, name, [(city id, name, [(area id, name)])]
PLACES = [(110000, '北京市', [(110100, '北京市', [(110105, '朝阳区'), (110108, '海淀区')])]),
          (440000, '广东省', [(440100, '广州市', [(440106, '天河区')]), (440300, '深圳市', [(440305, '南山区')])])]
# providers: id: (type 0 cable / 1 IPTV, name, city ids)
PROVIDERS = {1: (0, '歌华有线', [110100]), 2: (1, '北京联通', [110100]),
             3: (0, '广东有线', [440100, 440300]), 4: (1, '广东电信', [440100, 440300])}
# cable remotes: (provider, city, area or 0 for the whole city, remote, rank)
SP_REMOTES = [(1, 110100, 110105, 3001, 1), (1, 110100, 0, 3002, 1), (3, 440100, 0, 3011, 1), (3, 440300, 0, 3011, 1)]
IPTV = {401: [3101, 3102], 402: [3111]}

SCHEMA = """
CREATE TABLE RcBrand (brand_id TEXT PRIMARY KEY, initial TEXT, chinese_name TEXT, english_name TEXT);
CREATE TABLE RcDeviceTypeBrandMap (device_type_id INT, brand_id TEXT, rank INT);
CREATE TABLE RcBrandRemoteMap (device_type_id INT, brand_id TEXT, remote_id TEXT, rank INT);
CREATE TABLE RcRemoteController (remote_id TEXT PRIMARY KEY, frequency INT, type INT);
CREATE TABLE RcRemoteControllerExt (remote_id TEXT, tag INT, value TEXT);
CREATE TABLE RcRemoteKey (remote_key_id INT PRIMARY KEY, remote_id TEXT, function_id INT, format_id TEXT,
  system_code TEXT, data_code TEXT, pulse_data BLOB);
CREATE TABLE RcRemoteKeyExt (remote_key_id INT, tag INT, value TEXT);
CREATE TABLE RcFunctions (function_id INT PRIMARY KEY, function_name TEXT, display_name TEXT);
CREATE TABLE RcTestKey (function_id INT, type INT, device_type_id INT, rank INT);
CREATE TABLE SpServiceProvider (id TEXT PRIMARY KEY, type INT, name TEXT);
CREATE TABLE SpCityMap (sp_id TEXT, city_id TEXT);
CREATE TABLE SpRemoteMap (sp_id TEXT, city_id TEXT, area_id TEXT, remote_id TEXT, rank INT);
CREATE TABLE Province (province_id TEXT, province_name TEXT);
CREATE TABLE City (city_id TEXT, city_name TEXT, province_id TEXT);
CREATE TABLE CityArea (area_id TEXT, area_name TEXT, province_id TEXT, city_id TEXT);
CREATE TABLE IPTVRemoteMap (brand_id TEXT, remote_id TEXT);
"""

def main():
    path = 'src/main/assets/data.db'
    if os.path.exists(path):
        os.remove(path)
    db = sqlite3.connect(path)
    db.execute('PRAGMA page_size = 1024')
    db.executescript(SCHEMA)
    for bid, (initial, cname, ename) in BRANDS.items():
        db.execute('INSERT INTO RcBrand VALUES (?,?,?,?)', (enc(bid), enc(initial), enc(cname), enc(ename)))
    for dtype, brands in TYPE_BRANDS.items():
        for rank, bid in enumerate(brands, 1):
            db.execute('INSERT INTO RcDeviceTypeBrandMap VALUES (?,?,?)', (dtype, enc(bid), rank))
    for fid, (name, display) in FUNCTIONS.items():
        db.execute('INSERT INTO RcFunctions VALUES (?,?,?)', (fid, name, display))
    db.executemany('INSERT INTO RcTestKey VALUES (?,?,?,?)', TEST_KEYS)
    key_id = 0
    ranks = {}
    for rid, (dtype, bid, address, keys) in REMOTES.items():
        db.execute('INSERT INTO RcRemoteController VALUES (?,?,?)', (enc(rid), 38000, 1))
        if bid is not None and dtype != 1:
            ranks[bid] = ranks.get(bid, 0) + 1
            db.execute('INSERT INTO RcBrandRemoteMap VALUES (?,?,?,?)', (dtype, enc(bid), enc(rid), ranks[bid]))
        for fid in keys:
            key_id += 1
            db.execute('INSERT INTO RcRemoteKey VALUES (?,?,?,?,?,?,?)', (key_id, enc(rid), fid, enc(1),
                       enc('%02X' % address), enc('%02X' % fid), pulse(nec(address, fid))))
    for rid, (bid, exts) in ACS.items():
        db.execute('INSERT INTO RcRemoteController VALUES (?,?,?)', (enc(rid), 38000, 2))
        ranks[bid] = ranks.get(bid, 0) + 1
        db.execute('INSERT INTO RcBrandRemoteMap VALUES (?,?,?,?)', (5, enc(bid), enc(rid), ranks[bid]))
        for tag, value in exts.items():
            db.execute('INSERT INTO RcRemoteControllerExt VALUES (?,?,?)', (enc(rid), tag, enc(value)))
        for fid, key_exts in AC_KEYS.items():
            key_id += 1
            db.execute('INSERT INTO RcRemoteKey VALUES (?,?,?,?,?,?,?)', (key_id, enc(rid), fid, enc(0), enc(''),
                       enc(''), pulse('')))
            for tag, value in key_exts.items():
                db.execute('INSERT INTO RcRemoteKeyExt VALUES (?,?,?)', (key_id, tag, enc(value)))
    places = []
    for pid, pname, cities in PLACES:
        db.execute('INSERT INTO Province VALUES (?,?)', (enc(pid), enc(pname)))
        place = {'name': pname, 'city': []}
        for cid, cname, areas in cities:
            db.execute('INSERT INTO City VALUES (?,?,?)', (enc(cid), enc(cname), enc(pid)))
            for aid, aname in areas:
                db.execute('INSERT INTO CityArea VALUES (?,?,?,?)', (enc(aid), enc(aname), enc(pid), enc(cid)))
            place['city'].append({'name': cname, 'area': [a[1] for a in areas]})
        places.append(place)
    for sid, (stype, name, cities) in PROVIDERS.items():
        db.execute('INSERT INTO SpServiceProvider VALUES (?,?,?)', (enc(sid), stype, enc(name)))
        for cid in cities:
            db.execute('INSERT INTO SpCityMap VALUES (?,?)', (enc(sid), enc(cid)))
    for sid, cid, aid, rid, rank in SP_REMOTES:
        db.execute('INSERT INTO SpRemoteMap VALUES (?,?,?,?,?)', (enc(sid), enc(cid), enc(aid), enc(rid), rank))
    for bid, rids in IPTV.items():
        db.execute('INSERT INTO IPTVRemoteMap VALUES (?,?)', (enc(bid), enc(','.join(map(str, rids)))))
    db.commit()
    db.execute('VACUUM')
    db.close()
    with open('src/main/assets/kk_area.json', 'w', encoding='utf-8') as out:
        json.dump(places, out, ensure_ascii=False)

if __name__ == '__main__':
    main()
