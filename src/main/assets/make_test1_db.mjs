// Writes the SQL of test1.db from the npm package quran-meta (Hafs, 604-page numbering).
// Not run by the build. From a folder where `npm install quran-meta@6.0.17` was run:
//   node <this file> | sqlite3 test1.db
import { createRequire } from "node:module";
import { dirname, join } from "node:path";
import { pathToFileURL } from "node:url";

const pkg = createRequire(join(process.cwd(), "/")).resolve("quran-meta/package.json");
const q = await import(pathToFileURL(join(dirname(pkg), "dist", "hafs.js")));
const text = (s) => "'" + String(s).replace(/'/g, "''") + "'";

const out = ["BEGIN;",
  "CREATE TABLE android_metadata (locale TEXT);",
  "INSERT INTO android_metadata VALUES ('en_US');",
  "CREATE TABLE Soore (RecID INTEGER PRIMARY KEY, SoorehName TEXT);",
  "CREATE TABLE QuranMeshkat (ID INTEGER PRIMARY KEY, Soore INTEGER, Aye INTEGER, Joze INTEGER, Hezb INTEGER, Page INTEGER, SooreName TEXT);",
  "CREATE TABLE Media_Owner (Id INTEGER PRIMARY KEY, OwnerType TEXT, FullName TEXT, FirstName TEXT, LastName TEXT, Country TEXT, Style TEXT, Dir TEXT);"];
const names = [];
for (let s = 1; s <= 114; s++) {
  names[s] = q.getSurahInfo(s)[4];
  out.push(`INSERT INTO Soore VALUES (${s}, ${text(names[s])});`);
}
for (let id = 1; id <= 6236; id++) {
  const a = q.getAyahMeta(id);
  out.push(`INSERT INTO QuranMeshkat VALUES (${id}, ${a.surah}, ${a.ayah}, ${a.juz}, ${a.hizbId}, ${a.page}, ${text(names[a.surah])});`);
}
const reciters = [
  [12, "عبدالباسط عبدالصمد", "عبدالباسط", "عبدالصمد", "مصر", "ترتیل", "AbdulBaset"],
  [31, "محمد صدیق منشاوی", "محمد صدیق", "منشاوی", "مصر", "ترتیل", "Menshawi"],
  [35, "محمود خلیل حصری", "محمود خلیل", "حصری", "مصر", "ترتیل", "Hosary"],
  [45, "شهریار پرهیزگار", "شهریار", "پرهیزگار", "ایران", "ترتیل", "Parhizgar"],
];
for (const r of reciters)
  out.push(`INSERT INTO Media_Owner VALUES (${r[0]}, 'Qari', ${r.slice(1).map(text).join(", ")});`);
out.push("CREATE INDEX QuranMeshkat_Joze_Hezb ON QuranMeshkat (Joze, Hezb);",
  "CREATE INDEX QuranMeshkat_Page ON QuranMeshkat (Page);", "COMMIT;");
console.log(out.join("\n"));
