package atg.nucleus;

import static org.junit.Assert.*;

import atg.core.i18n.MultiBundleFormatter;
import atg.service.scheduler.PeriodicSchedule;
import atg.service.scheduler.SchedulableService;
import atg.service.scheduler.Scheduler;
import atg.vfs.LocalFileSystem;
import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Starts a container from a config dir written here and checks the wiring. */
public class NucleusConfigTest {
  @Rule public TemporaryFolder mTmp = new TemporaryFolder();

  void write(File pDir, String pPath, String... pLines) throws Exception {
    File f = new File(pDir, pPath);
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), String.join("\n", pLines).getBytes("UTF-8"));
  }

  @Test
  public void wiresComponentsFromConfig() throws Exception {
    File dir = mTmp.newFolder("config");
    write(dir, "Initial.properties", "$class=atg.nucleus.InitialService", "initialServices=/svc/Job");
    write(dir, "svc/Scheduler.properties", "$class=atg.service.scheduler.Scheduler");
    write(dir, "svc/Job.properties", "$class=atg.service.scheduler.SchedulableService",
      "scheduler=Scheduler", "schedule=every 1 hour", "jobName=test job");
    write(dir, "svc/Formatter.properties", "$class=atg.core.i18n.MultiBundleFormatter",
      "bundleNames=a.One,a.Two", "bundleNames+=a.Three");
    write(dir, "svc/Files.properties", "$class=atg.vfs.LocalFileSystem", "$scope=session", "localPath=" + dir);
    Nucleus n = Nucleus.startNucleus(new String[] { dir.getPath() });
    try {
      // started at boot through /Initial, with its reference resolved relative to its folder
      SchedulableService job = (SchedulableService) n.resolveName("/svc/Job", false);
      assertNotNull(job);
      assertTrue(job.isRunning());
      assertSame(n.resolveName("/svc/Scheduler"), job.getScheduler());
      assertEquals(3600000L, ((PeriodicSchedule) job.getSchedule()).getPeriod());
      assertTrue(job.getJobId() != -1);
      assertEquals("/svc/Job", job.getAbsoluteName());
      // arrays, with += appending
      MultiBundleFormatter f = (MultiBundleFormatter) n.resolveName("/svc/Formatter");
      assertArrayEquals(new String[] { "a.One", "a.Two", "a.Three" }, f.getBundleNames());
      // session scope: only with a session context, one instance per session
      assertNull(n.resolveName("/svc/Files"));
      GenericContext s1 = new GenericContext(), s2 = new GenericContext();
      LocalFileSystem fs1 = (LocalFileSystem) n.resolveName("/svc/Files", null, s1, true);
      assertNotNull(fs1);
      assertEquals(dir, fs1.getLocalPath());
      assertSame(fs1, n.resolveName("/svc/Files", null, s1, true));
      assertSame(fs1, s1.getElement("/svc/Files"));
      assertNotSame(fs1, n.resolveName("/svc/Files", null, s2, true));
      assertTrue(n.getStartedComponents().contains("/svc/Job (atg.service.scheduler.SchedulableService)"));
    } finally {
      n.stopService();
    }
  }
}
