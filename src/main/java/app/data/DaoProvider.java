/*
 * Turns a fixed index into a DAO built over the shared database; every invoke call builds a new
 * instance, so any sharing is left to the caller.
 */
package app.data;

import compass.flashlight.speedometer.tools.peldetec.projects.data.ProjectDatabase_Impl;
import kotlin.jvm.functions.Function0;

// Lazily creates the DAO selected by index.
public final class DaoProvider implements Function0 {
   public final int index;
   public final ProjectDatabase_Impl database;

   public DaoProvider(ProjectDatabase_Impl database, int index) {
      this.index = index;
      this.database = database;
   }

   @Override
   public final Object invoke() {
      int index = this.index;
      // Index 0 to 3 picks the project, media, route point and workflow DAOs; any other value,
      // negative included, gets the floor plan DAO.
      return index != 0 ? (index != 1 ? (index != 2 ? (index != 3 ? new FloorPlanDaoImpl(this.database) : new ProjectWorkflowDaoImpl(this.database)) : new RoutePointDaoImpl(this.database)) : new ProjectMediaDaoImpl(this.database)) : new ProjectDaoImpl(this.database);
   }
}
