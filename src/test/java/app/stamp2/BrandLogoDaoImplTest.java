package app.stamp2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import androidx.room.Room;
import androidx.room.util.DBUtil;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;
import org.robolectric.RuntimeEnvironment;

import compass.flashlight.speedometer.tools.peldetec.stamp.data.BrandLogoEntity;
import compass.flashlight.speedometer.utils.AppDatabase;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The brand logo DAO: a logo saved through insertBrandLogo is read back, and deleteAllBrandLogos
 * removes it. StampTemplateDatabase_Impl is not in the build yet (it needs the shared
 * RoomSchemaDelegate), so the DAO runs on an in-memory Room database that gets the brand_logo
 * table from the schema's own CREATE statement.
 */
@RunWith(RobolectricTestRunner.class)
public class BrandLogoDaoImplTest {

    @Test
    public void deleteAllBrandLogosRemovesTheSavedLogo() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppDatabase db = Room.inMemoryDatabaseBuilder(context, AppDatabase.class)
                .allowMainThreadQueries().build();
        try {
            DBUtil.performBlocking(db, false, true, (Function1<SQLiteConnection, Unit>) connection -> {
                SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `brand_logo` (`id` INTEGER NOT NULL, `filePath` TEXT NOT NULL, `shape` TEXT NOT NULL, `tintToTemplate` INTEGER NOT NULL, `sizeScale` REAL NOT NULL, PRIMARY KEY(`id`))");
                return Unit.INSTANCE;
            });
            BrandLogoDaoImpl dao = new BrandLogoDaoImpl(db);

            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                    dao.insertBrandLogo(new BrandLogoEntity(1, "/files/brand_logo.png", "CIRCLE", true, 1.5f), cont));
            BrandLogoEntity saved = (BrandLogoEntity) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                    (scope, cont) -> dao.getAllBrandLogos(cont));
            assertEquals("/files/brand_logo.png", saved.getFilePath());
            assertEquals(true, saved.getTintToTemplate());
            assertEquals(1.5f, saved.getSizeScale(), 1e-6f);

            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> dao.deleteAllBrandLogos(cont));
            assertNull(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> dao.getAllBrandLogos(cont)));
        } finally {
            db.close();
        }
    }
}
