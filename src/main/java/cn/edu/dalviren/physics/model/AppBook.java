/*
 * Plain holder for one lab booking: the booking time and the headcount text are kept as strings,
 * and the booked experiment is linked by reference, all filled in through setters.
 */
package cn.edu.dalviren.physics.model;

/**
 *
 * 一条实验预约记录
 */
public class AppBook {

	private String appointmentDate; // 预约时间
	private String appointmentStatus; // 预约人数，如"20/23"
	private Experiment experiment; // 预约的实验

	public void setAppointmentDate(String appointmentDate) {
		this.appointmentDate = appointmentDate;
	}

	public String getAppointmentStatus() {
		return appointmentStatus;
	}

	public void setAppointmentStatus(String appointmentStatus) {
		this.appointmentStatus = appointmentStatus;
	}

	public Experiment getExperiment() {
		return experiment;
	}

	public void setExperiment(Experiment experiment) {
		this.experiment = experiment;
	}
}
