/*
 * Checks that DataDeletionManager.deleteEverything clears rows from both the project database and
 * the stamp template database. The test writes one project and one brand logo, reads the project
 * back, runs the deletion on the same context, then queries both tables again. The @After method
 * closes both singletons and clears them so that the next getInstance builds new ones.
 */
package compass.flashlight.speedometer.tools.peldetec.projects

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDatabase
import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectEntity
import compass.flashlight.speedometer.tools.peldetec.stamp.data.BrandLogoEntity
import compass.flashlight.speedometer.tools.peldetec.stamp.data.StampTemplateDatabase
import compass.flashlight.speedometer.utils.DataDeletionManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Delete-my-data: a project row and a brand logo stored in the app's own databases are gone after
 * DataDeletionManager.deleteEverything, the call SettingsActivity makes.
 */
@RunWith(RobolectricTestRunner::class)
class ProjectDatabaseTest {

    /** The databases keep one instance per process; each test starts fresh. */
    @After
    fun reset() {
        // The instance is closed before it is set to null, so no open handle is left behind. The
        // null makes the next getInstance call build a new database instead of returning this
        // test's one.
        ProjectDatabase.INSTANCE?.close()
        ProjectDatabase.INSTANCE = null
        StampTemplateDatabase.INSTANCE?.close()
        StampTemplateDatabase.INSTANCE = null
    }

    @Test
    fun deleteEverythingEmptiesTheProjectAndStampDatabases() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        val projects = ProjectDatabase.getInstance(context)
        val stamps = StampTemplateDatabase.getInstance(context)

        val id = projects.projectDao().insertProject(ProjectEntity(name = "Roof survey"))
        stamps.brandLogoDao().insertBrandLogo(BrandLogoEntity(1, "/files/logo.png", "CIRCLE", false, 1f))
        // This confirms that the insert landed before the deletion runs. Without it, the null
        // checks below could pass only because the write had failed.
        assertEquals("Roof survey", projects.projectDao().getProjectById(id)?.name)

        DataDeletionManager.deleteEverything(context)

        assertEquals(0, projects.projectDao().getTrailAll().size)
        assertNull(projects.projectDao().getProjectById(id))
        // An empty brand-logo table is expected to read as null here, not as an empty list.
        assertNull(stamps.brandLogoDao().getAllBrandLogos())
    }
}
